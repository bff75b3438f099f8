package app.sections

/**
 * One section of an issue as the radio player lists it: its title, the number of its items as
 * text, and whether it holds the current page.
 */
data class SectionItem(
    val id: Int,
    val title: String?,
    val count: String,
    val isSelected: Boolean,
    val imageUrl: String?
)
