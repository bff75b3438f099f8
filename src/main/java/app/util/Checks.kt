package app.util

/** Argument checks the program shares. */
object Checks {
    /** True when text is not null and holds at least one non-whitespace character. */
    @JvmStatic
    fun hasText(text: CharSequence?): Boolean = !text.isNullOrBlank()
}
