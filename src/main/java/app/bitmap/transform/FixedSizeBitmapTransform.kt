/*
 * Resizes every bitmap to the width and height fixed at construction, ignoring the requested
 * output size and the pool. The disk cache key, equals and hashCode are all built from that same
 * pair, so instances with equal sizes share cached results.
 */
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

    constructor(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("app.bitmap.transform.FixedSizeBitmapTransform($width,$height)".toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean =
        other is FixedSizeBitmapTransform && other.width == width && other.height == height

    override fun hashCode(): Int = 31 * (31 * FixedSizeBitmapTransform::class.java.name.hashCode() + width) + height

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Filtering is off and aspect ratio is not kept, so 400x200 scaled to 100x100 is squashed
        // horizontally.
        return Bitmap.createScaledBitmap(toTransform, width, height, false)
    }
}
