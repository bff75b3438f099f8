/*
 * Immutable start page with a mutable end page that defaults to the start, plus a selection flag.
 */
package app.article

data class Section2(
    val startPage: Page,
    var endPage: Page = startPage,
    var isSelected: Boolean = false
) {
    override fun toString(): String =
        "Section(startPage=" + startPage + ", endPage=" + endPage + ", isSelected=" + isSelected + ")"
}
