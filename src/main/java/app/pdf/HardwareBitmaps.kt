/*
 * Converts a bitmap to HARDWARE config: one already in that config is returned unchanged,
 * otherwise an immutable hardware copy is returned and the input is recycled.
 */
package app.pdf

import android.annotation.SuppressLint
import android.graphics.Bitmap

object HardwareBitmaps {
    @SuppressLint("NewApi")
    @JvmStatic
    fun toHardwareBitmap(bitmap: Bitmap): Bitmap {
        return if (bitmap.config == Bitmap.Config.HARDWARE) {
            bitmap
        } else {
            val oldBitmap = bitmap
            val newBitmap: Bitmap = bitmap.copy(Bitmap.Config.HARDWARE, false)
            oldBitmap.recycle()
            newBitmap
        }
    }
}
