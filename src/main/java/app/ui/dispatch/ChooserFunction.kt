/*
 * Bundles several unrelated zero-argument actions into one function object. Kind selects the
 * action, and each branch casts receiver to the type it needs and returns that branch's result.
 * Most branches read a factory, fire a callback or call a single method. Kind 4 decodes an image
 * stream into a drawable in passes: a bounds-only read for size and mime type, an optional
 * orientation read, then a full decode whose sampling, density scaling and config come from the
 * request options, followed by a flip or rotation redraw. Any kind outside 0 to 5 opens the
 * privacy policy page.
 */
package app.ui.dispatch

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import app.details.Event
import app.di5.AppComponent
import app.settings6.SettingsFragment
import c70.c0_2
import c70.`e0_2$a`
import com.google.android.gms.internal.icing.d_2
import com.evsanor.pressreader.android.R
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class ChooserFunction(
    val kind: Int,
    val receiver: Any
) : () -> Any? {
    override fun invoke() = when (kind) {
        0 -> {
            (receiver as HomeFeedFragment).viewModelFactory
        }
        1 -> {
            (receiver as () -> Unit).invoke()
        }
        // Yields a Boolean that is true only when a() returns exactly 0f.
        2 -> {
            (receiver as w0.d3_2).a() == 0f
        }
        3 -> {
            (receiver as (Event.FollowToggled) -> Unit)(Event.FollowToggled)
        }
        4 -> {
            val options = BitmapFactory.Options()
            val decoder = receiver as h8.b_2
            val imageSource = decoder.a
            // Holds any error raised while reading; it is checked after each decode pass.
            val exceptionCatchingSource = h8.b_2.a_2(imageSource.c())
            val bufferedSource = d_2.i(exceptionCatchingSource)

            // First pass only reads the bounds and the mime type.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeStream(`e0_2$a`(d_2.i(c0_2(bufferedSource))), null, options)
            exceptionCatchingSource.c?.let { throw it }
            options.inJustDecodeBounds = false

            val outMimeType = options.outMimeType
            // Orientation is read only when the enum name from decoder.d allows it. Under
            // RESPECT_PERFORMANCE, that also needs the mime type to be listed in h8.l_2.a.
            val readExif = when (decoder.d.name) {
                "RESPECT_PERFORMANCE" -> outMimeType != null && h8.l_2.a.contains(outMimeType)
                "IGNORE" -> false
                "RESPECT_ALL" -> true
                else -> throw NoWhenBranchMatchedException()
            }
            val exifData = if (readExif) {
                val exif = g5.b_2(h8.i_2(`e0_2$a`(d_2.i(c0_2(bufferedSource)))))
                val orientation = exif.c()
                // Orientations 2, 4, 5 and 7 mirror the image. Combined with the rotation table
                // below, orientation 7 gives a flip plus 90 degrees, while 1 or an unknown value
                // gives neither.
                val isFlipped = orientation == 2 || orientation == 7 || orientation == 4 || orientation == 5
                val rotation = when (exif.c()) {
                    3, 4 -> 180
                    5, 8 -> 270
                    6, 7 -> 90
                    else -> 0
                }
                h8.h_2(rotation, isFlipped)
            } else {
                h8.h_2.c
            }
            exceptionCatchingSource.c?.let { throw it }

            options.inMutable = false
            val sdk = Build.VERSION.SDK_INT
            val requestOptions = decoder.b
            // The color space request only applies from API 26 upward.
            if (sdk >= 26) {
                val colorSpace = requestOptions.c
                if (colorSpace != null) {
                    g9.a_2.e(options, colorSpace)
                }
            }
            options.inPremultiplied = requestOptions.h
            val rotation = exifData.b
            val isFlipped = exifData.a
            var config = requestOptions.b
            // A flip or rotation is later redrawn through a Canvas, so a null config, or one that
            // t8.a_2.b accepts, is replaced with ARGB_8888 for that redraw.
            if ((isFlipped || rotation > 0) && (config == null || t8.a_2.b(config))) {
                config = Bitmap.Config.ARGB_8888
            }
            // With requestOptions.g set, an ARGB_8888 JPEG drops to RGB_565, halving memory per
            // pixel; JPEG has no alpha channel to lose.
            if (requestOptions.g && config == Bitmap.Config.ARGB_8888 && options.outMimeType == "image/jpeg") {
                config = Bitmap.Config.RGB_565
            }
            // On API 26 and above, a source whose bounds pass reported RGBA_F16 keeps that config
            // unless HARDWARE was requested.
            options.inPreferredConfig = if (sdk >= 26 && options.outConfig == Bitmap.Config.RGBA_F16
                && config != Bitmap.Config.HARDWARE) Bitmap.Config.RGBA_F16 else config

            val metadata = imageSource.a()
            val context = requestOptions.a
            val size = requestOptions.d
            // When metadata is an h8.o_2 and size is q8.g_2.c, no sampling happens. BitmapFactory
            // instead scales from the metadata.a density to the screen density.
            if (metadata is h8.o_2 && size == q8.g_2.c) {
                options.inSampleSize = 1
                options.inScaled = true
                options.inDensity = metadata.a
                options.inTargetDensity = context.resources.displayMetrics.densityDpi
            } else if (options.outWidth > 0 && options.outHeight > 0) {
                val outWidth = options.outWidth
                val outHeight = options.outHeight
                // For 90 or 270 degree rotations, width and height swap so sizing matches the
                // image as shown. For example, a 4000x3000 source rotated 90 degrees is treated as
                // 3000x4000.
                val srcWidth = if (rotation != 90 && rotation != 270) outWidth else outHeight
                val srcHeight = if (rotation != 90 && rotation != 270) outHeight else outWidth
                val scale = requestOptions.e
                val dstWidth = if (size == q8.g_2.c) srcWidth else t8.i_2.e(size.a, scale)
                val dstHeight = if (size == q8.g_2.c) srcHeight else t8.i_2.e(size.b, scale)
                // Sample sizes are powers of two at or below each ratio. With a 4000x3000 source
                // and a 1000x1000 target, width gives 4 and height gives highestOneBit(3) = 2, so
                // mapping 1 picks 2 and mapping 2 picks 4.
                val widthSampleSize = Integer.highestOneBit(srcWidth / dstWidth)
                val heightSampleSize = Integer.highestOneBit(srcHeight / dstHeight)
                val scaleMapping = h8.f_2.a_2.`$SwitchMap$q8$f_2`
                var sampleSize = when (scaleMapping[scale.ordinal]) {
                    1 -> min(widthSampleSize, heightSampleSize)
                    2 -> max(widthSampleSize, heightSampleSize)
                    else -> throw NoWhenBranchMatchedException()
                }
                // A source smaller than the target gives a ratio of 0, and highestOneBit(0) is 0,
                // so the sample size is raised to 1.
                if (sampleSize < 1) {
                    sampleSize = 1
                }
                options.inSampleSize = sampleSize
                val inSample = sampleSize.toDouble()
                // The remaining scale is measured against the sampled size. With sample 2, the
                // example gives 0.5 and about 0.667, and mapping 1 keeps 0.667. With sample 4, it
                // gives 1.0 and about 1.333, and mapping 2 keeps 1.0, so no scaling follows.
                val widthPercent = dstWidth / (srcWidth / inSample)
                val heightPercent = dstHeight / (srcHeight / inSample)
                var multiplier = when (scaleMapping[scale.ordinal]) {
                    1 -> max(widthPercent, heightPercent)
                    2 -> min(widthPercent, heightPercent)
                    else -> throw NoWhenBranchMatchedException()
                }
                // With requestOptions.f set, the decode never enlarges the image beyond its
                // sampled size.
                if (requestOptions.f && multiplier > 1.0) {
                    multiplier = 1.0
                }
                val unscaled = multiplier == 1.0
                options.inScaled = !unscaled
                // BitmapFactory scales by inTargetDensity / inDensity. Pinning one side at
                // Int.MAX_VALUE keeps the ratio precise; a 0.667 multiplier becomes about 0.667 ×
                // MAX_VALUE over MAX_VALUE.
                if (!unscaled) {
                    if (multiplier > 1.0) {
                        options.inDensity = (Int.MAX_VALUE / multiplier).roundToInt()
                        options.inTargetDensity = Int.MAX_VALUE
                    } else {
                        options.inDensity = Int.MAX_VALUE
                        options.inTargetDensity = (Int.MAX_VALUE * multiplier).roundToInt()
                    }
                }
            } else {
                // With a non-positive width or height from the bounds pass, the image is decoded
                // unsampled and unscaled.
                options.inSampleSize = 1
                options.inScaled = false
            }

            // use closes the buffered source once the final decode finishes, whether or not it
            // succeeds.
            var bitmap: Bitmap? = bufferedSource.use {
                BitmapFactory.decodeStream(`e0_2$a`(it), null, options)
            }
            exceptionCatchingSource.c?.let { throw it }
            if (bitmap == null) {
                throw IllegalStateException("BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the input source (e.g. network, disk, or memory) as it's not encoded as a valid image format.")
            }
            // Tagging the bitmap with the screen density lets a BitmapDrawable built from the same
            // resources draw it without further density scaling.
            bitmap.density = context.resources.displayMetrics.densityDpi
            if (isFlipped || rotation > 0) {
                val matrix = Matrix()
                val centerX = bitmap.width / 2.0f
                val centerY = bitmap.height / 2.0f
                if (isFlipped) {
                    matrix.postScale(-1.0f, 1.0f, centerX, centerY)
                }
                if (rotation > 0) {
                    matrix.postRotate(rotation.toFloat(), centerX, centerY)
                }
                // Rotating about the centre moves a non-square bitmap off the origin. For example,
                // 200x100 turned 90 degrees maps to left 50 and top -50, so it is shifted by (-50,
                // 50) to land inside the new canvas.
                val rect = RectF(0.0f, 0.0f, bitmap.width.toFloat(), bitmap.height.toFloat())
                matrix.mapRect(rect)
                if (rect.left != 0.0f || rect.top != 0.0f) {
                    matrix.postTranslate(-rect.left, -rect.top)
                }
                // A quarter turn swaps the output dimensions, and a missing source config falls
                // back to ARGB_8888.
                val transformed = if (rotation != 90 && rotation != 270) {
                    Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config ?: Bitmap.Config.ARGB_8888)
                } else {
                    Bitmap.createBitmap(bitmap.height, bitmap.width, bitmap.config ?: Bitmap.Config.ARGB_8888)
                }
                Canvas(transformed).drawBitmap(bitmap, matrix, h8.k.a)
                // Only the transformed copy is used after this point, since the original is
                // recycled once drawn.
                bitmap.recycle()
                bitmap = transformed
            }
            // The second argument is true when the decode either sampled the image or
            // density-scaled it.
            h8.e_2(BitmapDrawable(context.resources, bitmap), options.inSampleSize > 1 || options.inScaled)
        }
        5 -> {
            (receiver as n6.a_2.a_3).b(":memory:")
        }
        else -> {
            (AppComponent.getInstance()
                    .navigator().run {
                        // Any kind outside 0 to 5 lands here, and the settings fragment's activity
                        // opens the privacy policy address stored in resources.
                        openUrl(
                            (receiver as SettingsFragment).requireActivity(),
                            (receiver as SettingsFragment).requireActivity()
                                .getString(R.string.privacy_policy_url))
                    })
        }
    }

}
