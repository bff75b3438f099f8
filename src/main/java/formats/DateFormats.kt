package formats

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Lenient number parsing for server attributes (a missing or malformed value gives the default),
 * and the shared server date format.
 */
object DateFormats {

    @JvmField
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    val defaultFormat: SimpleDateFormat
        get() = dateFormat

    @JvmStatic
    fun parseInt(defaultValue: Int, value: String?): Int = parseNumber(10, defaultValue, value)

    @JvmStatic
    fun parseOrDefault(defaultValue: Int, value: String?): Int = parseNumber(10, defaultValue, value)

    @JvmStatic
    fun parseNumber(radix: Int, defaultValue: Int, value: String?): Int =
        value?.trim()?.toIntOrNull(radix) ?: defaultValue
}
