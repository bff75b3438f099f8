package replica.page

/**
 * Where a page stands inside its container after fitting: its size and its top-left corner, in
 * container pixels (see fitPageFrame).
 */
data class PageFrame(
    val width: Float,
    val height: Float,
    val left: Float,
    val top: Float
)
