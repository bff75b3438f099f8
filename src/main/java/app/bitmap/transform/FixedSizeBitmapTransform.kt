package app.bitmap.transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Forces bitmap to the specified dimensions.
 */
class FixedSizeBitmapTransform : BitmapTransformation {

    private val width: Int
    private val height: Int

    /**
     * Sizes are not checked here. createScaledBitmap throws IllegalArgumentException when either
     * is zero or less.
     */
    constructor(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Ignores outWidth, outHeight and aspect ratio. filter=false scales without bilinear
        // filtering.
        return Bitmap.createScaledBitmap(toTransform, width, height, false)
    }
}
