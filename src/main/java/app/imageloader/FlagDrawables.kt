/*
 * Draws a country's emoji flag into a square bitmap of the requested pixel size and wraps it in a
 * drawable. Bitmaps are cached per flag and size, up to 64 entries.
 */
package app.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.text.TextPaint
import android.util.LruCache
import kotlin.math.max

object FlagDrawables {
    private val countryAliases = mapOf(
        "UK" to "GB"
    )
    private val bitmapCache = LruCache<String, Bitmap>(64)

    fun createFlagDrawable(
        context: Context,
        countryCode: String?,
        sizePx: Int,
    ): BitmapDrawable? {
        if (sizePx <= 0) return null
        // The code is trimmed, uppercased and UK is mapped to GB; anything other than exactly two
        // letters A–Z returns null.
        val flag = countryCode
            ?.trim()
            ?.uppercase()
            ?.let { countryAliases[it] ?: it }
            ?.takeIf { it.length == 2 && it.all { c -> c in 'A'..'Z' } }
            ?.toRegionalIndicatorString()
            ?: return null
        val cacheKey = "$flag@$sizePx"
        val bitmap = bitmapCache.get(cacheKey) ?: run {
            val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                textSize = sizePx.toFloat()
            }
            // When the font has no glyph for the pair, null is returned and nothing is cached, so
            // the check repeats on the next call.
            if (!paint.hasGlyph(flag)) return@run null
            val bounds = Rect().also { paint.getTextBounds(flag, 0, flag.length, it) }
            val longestSide = max(bounds.width(), bounds.height())
            if (longestSide <= 0) return@run null
            // Scales the text so the glyph's longest side fills sizePx. For example, sizePx 48
            // with 40×30 bounds gives a text size of 48·48/40 = 57.6.
            paint.textSize = paint.textSize * sizePx / longestSide
            paint.getTextBounds(flag, 0, flag.length, bounds)
            val created = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
            // Subtracting bounds.left and bounds.top centres the glyph's box rather than its
            // baseline origin.
            val x = (sizePx - bounds.width()) / 2f - bounds.left
            val y = (sizePx - bounds.height()) / 2f - bounds.top
            Canvas(created).drawText(flag, x, y, paint)
            bitmapCache.put(cacheKey, created)
            created
        } ?: return null
        return BitmapDrawable(context.resources, bitmap)
    }

    private fun String.toRegionalIndicatorString(): String {
        return this
            .map { char -> 0x1F1E6 + (char - 'A') }
            .joinToString(separator = "") { codePoint -> String(Character.toChars(codePoint)) }
    }
}
