/*
 * Holds an issue's date, slug and page number as strings.
 */
package app.ui.callbacks

data class RichMediaVideoData(
    @JvmField
    val issueDate: String,
    @JvmField
    val issueSlug: String,
    @JvmField
    val pageNumber: String
)
