package common

import java.util.Locale

/**
 * Language codes as the server names them: lower-case ISO 639-1, with the legacy codes that
 * Locale still reports on Android (iw, in, ji) mapped to the current ones.
 */
object Languages {

    @JvmStatic
    fun normalize(code: String): String = when (val lower = code.lowercase(Locale.ROOT)) {
        "iw" -> "he"
        "in" -> "id"
        "ji" -> "yi"
        else -> lower
    }
}
