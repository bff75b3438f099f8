package numbers

/** Reads the page number a replica page link targets. */
object NumberParser {
    /** The decimal integer [text] holds, or null when it holds none. */
    @JvmStatic
    fun toIntOrNull(text: String?): Int? = text?.trim()?.toIntOrNull()
}
