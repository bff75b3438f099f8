/*
 * Glide bitmap transformation that always produces a 200 by 200 bitmap. The source is scaled to
 * width 200 with its height raised to at least 200, then cropped from the top to 200 rows. The
 * result is copied into a fresh ARGB_8888 bitmap through a mask, and both sizes also feed the disk
 * cache key.
 */
package app.media.session

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF

import java.security.MessageDigest

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

class RoundedBitmapTransformation() : BitmapTransformation() {
    @JvmField
    val targetWidth = 200
    @JvmField
    val maxHeight = 200

    /**
     * The key text includes both sizes, so the cached output changes if either size changes.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(
            "app.media.session.RoundedBitmapTransformation.$targetWidth.$maxHeight"
                .toByteArray(Charsets.UTF_8)
        )
    }

    // Scales the source to the target width, then crops it to at most maxHeight.
    override fun transform(
        pool: BitmapPool,
        source: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // A 400x800 source gives 400, so the scaled bitmap is 200x400 and the crop keeps its top
        // 200 rows; a 400x300 source gives 150, which is raised to 200 and stretches the image
        // vertically.
        val targetHeight = (targetWidth.toFloat() / source.width * source.height).toInt()
        val scaledBitmap = Bitmap.createScaledBitmap(
            source,
            targetWidth,
            if (targetHeight < maxHeight) maxHeight else targetHeight,
            false
        )

        val targetBitmap = Bitmap.createBitmap(
            scaledBitmap,
            0,
            0,
            scaledBitmap.width,
            if (scaledBitmap.height > maxHeight) maxHeight else scaledBitmap.height
        )

        val roundedBitmap = Bitmap.createBitmap(
            targetBitmap.width,
            targetBitmap.height,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(roundedBitmap)
        val paint = Paint()
        val rect = Rect(0, 0, targetBitmap.width, targetBitmap.height)
        val rectF = RectF(rect)

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        // With zero corner radii the mask covers the full rectangle, and SRC_IN then keeps source
        // pixels only where the mask was drawn.
        canvas.drawRoundRect(rectF, 0f, 0f, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(targetBitmap, rect, rect, paint)
        canvas.setBitmap(null)

        return roundedBitmap
    }
}
