package app.text

/** String joins the compiler outlined from call sites (e.g. a request path built from fixed parts and an id). */
object Strings {
    /** The parts in order, as Java's + would join them (a null part gives "null"). */
    @JvmStatic
    fun concat(vararg parts: Any?): String = parts.joinToString("") { it.toString() }
}
