package text

import android.widget.TextView

/**
 * The template with every key of the mapping replaced by its value, in the mapping's order.
 */
fun String.fillPlaceholders(mapping: Map<String, String>): String {
    var result = this
    for ((key, value) in mapping) {
        result = result.replace(key, value)
    }
    return result
}

/**
 * The view's text without leading and trailing blanks.
 */
val TextView.trimmedText: String
    get() = text.toString().trim()
