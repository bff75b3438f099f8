package app.download

import masthead.MastheadEntity

/**
 * The newspaper of an issue-info response in domain form: its culture, whether smart (text) reading
 * is on, the masthead background colour, language, name and the two masthead images.
 */
data class NewspaperInfo(
    val culture: String,
    val isEnableSmart: Boolean,
    val backgroundColor: String?,
    val isoLanguage: String?,
    val name: String?,
    val mastheadEntity: MastheadEntity
)
