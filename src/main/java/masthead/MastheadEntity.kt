/*
 * Holds two optional image strings: a color one and a white one.
 */
package masthead

data class MastheadEntity(
        val colorImage: String?,
        val whiteImage: String?
)
