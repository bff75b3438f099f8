/*
 * Gathers small helpers: scale fitting for packed sizes, category params from an id, night-mode
 * detection, joining article texts, an HTTP method check and a three-state Boolean-to-Byte
 * encoding. AppUtils itself is a Glide transcoder that turns a GIF drawable into its bytes. Its
 * companion exposes three of the extension helpers as static methods for Java callers.
 */
package app.common

import android.content.Context
import android.content.res.Configuration

import app.article.ArticleText2 as ArticleText

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.bytes.BytesResource
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.bumptech.glide.util.ByteBufferUtil

import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams


// Both sizes pack the width into the high and the height into the low 32 bits.
internal fun fitScale(src: Long, dst: Long): Float {
    // Example: a 200x100 source and a 100x100 destination give sx 0.5 and sy 1.0, so 0.5 is
    // returned, the largest scale that fits the source inside the destination. Each half holds a
    // Float's raw bits.
    val sx = Float.fromBits((dst shr 32).toInt()) / Float.fromBits((src shr 32).toInt())
    // The mask keeps only the low 32 bits, the height, before they are read back as a Float.
    val sy = Float.fromBits((dst and 0xFFFFFFFF).toInt()) / Float.fromBits((src and 0xFFFFFFFF).toInt())
    return minOf(sx, sy)
}

internal fun Long.categoryParams(): GeneralCategoryApiParams = GeneralCategoryApiParams(
    categoryId = this.toString()
)

fun Context.isNightMode(): Boolean {
    // Only UI_MODE_NIGHT_YES counts as night; every other value gives false.
    return when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
        Configuration.UI_MODE_NIGHT_NO -> false
        Configuration.UI_MODE_NIGHT_YES -> true
        Configuration.UI_MODE_NIGHT_UNDEFINED -> false
        else -> false
    }
}

/**
 * Null and empty texts are dropped, and each remaining text is quoted: [a, null, b] gives "a","b".
 */
fun List<ArticleText>.joinTitles() = filter { !it.text.isNullOrEmpty() }
    .joinToString(",") { "\"" + it.text + "\"" }

/**
 * Uses the same filter but joins with newlines and adds no quotes.
 */
fun List<ArticleText>.joinTitleLines() = filter { !it.text.isNullOrEmpty() }
    .joinToString("\n") { it.text ?: "" }

/**
 * The comparison is case-sensitive, so "get" counts as unsafe.
 */
internal fun isUnsafeMethod(method: String): Boolean = method != "GET" && method != "HEAD"

/**
 * Encodes true as 1, false as 0 and null as -1; toBoolean below reverses it.
 */
internal fun Boolean?.toByte(): Byte {
    return when(this) {
        true -> 1
        false -> 0
        null -> -1
    }
}

/**
 * Any byte other than 0 or 1, including -1, decodes to null.
 */
internal fun Byte.toBoolean(): Boolean? {
    return when(this) {
        0.toByte() -> false
        1.toByte() -> true
        else -> null
    }
}

class AppUtils: ResourceTranscoder<GifDrawable, ByteArray> {
    override fun transcode(data: Resource<GifDrawable>, options: Options): Resource<ByteArray> {
        // Reads the GIF's backing ByteBuffer and wraps its bytes as the transcoded resource.
        val raw = data.get().buffer
        return BytesResource(ByteBufferUtil.toBytes(raw))
    }

    /**
     * The helpers of this file under the AppUtils name that Java and Kotlin callers use.
     */
    companion object {
        @JvmStatic
        fun isNightMode(context: Context): Boolean = context.isNightMode()

        @JvmStatic
        fun joinTitles(texts: List<ArticleText>): String = texts.joinTitles()

        @JvmStatic
        fun joinTitleLines(texts: List<ArticleText>): String = texts.joinTitleLines()
    }
}
