/*
 * Draws a darkened fog over a bitmap with a rounded-rectangle window cut out, and moves that
 * window between two rectangles as an animator drives the fraction. Each call redraws the whole
 * bitmap and then invalidates the ImageView so the new frame shows.
 */
package app.graphics

import android.animation.TypeEvaluator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.widget.ImageView

class FogRevealEvaluator(
    private val pagePreviewFog: ImageView,
    private val fogBitmap: Bitmap,
) : TypeEvaluator<RectF> {
    override fun evaluate(fraction: Float, startValue: RectF, endValue: RectF): RectF {
        // Each edge moves by its share of the distance, truncated to a whole number: start 10, end
        // 20 and fraction 0.55 give 10 + 5 = 15.
        val left = startValue.left + ((endValue.left - startValue.left) * fraction).toInt()
        val top = startValue.top + ((endValue.top - startValue.top) * fraction).toInt()
        val right = startValue.right + ((endValue.right - startValue.right) * fraction).toInt()
        val bottom = startValue.bottom + ((endValue.bottom - startValue.bottom) * fraction).toInt()
        val rect = RectF(left, top, right, bottom)
        val path = Path().apply { addRoundRect(rect, 4f, 4f, Path.Direction.CW) }
        val cacheCanvas = Canvas(fogBitmap)
        // The bitmap is reused from frame to frame, so the previous frame's fog has to be cleared
        // first.
        cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        // Restrict drawing to the area outside the rounded rectangle
        if (Build.VERSION.SDK_INT >= 26) {
            CanvasClipper.clipPath(cacheCanvas, path)
        } else {
            cacheCanvas.clipPath(path, Region.Op.XOR)
        }
        cacheCanvas.drawARGB(136, 0, 0, 0)
        pagePreviewFog.invalidate()
        return rect
    }
}
