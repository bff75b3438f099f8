package issue.model

import app.download.NewspaperInfo

/**
 * Joins an issue with its category and slugs; sponsor and thumbnailUrl may be null.
 */
data class IssueInfoItem(
    val category: IssueInfoCategoryItem,
    val sponsor: IssueSponsorItem?,
    val isMyNewspaper: Boolean,
    val issue: IssueItem,
    val maxBackIssues: Int,
    val pagesCount: Int,
    val newspaper: NewspaperInfo,
    val slugs: IssueSlugsItem,
    val thumbnailUrl: String?,
    val countryLanguageTitle: String
) {
    /**
     * The newspaper as (culture, name, masthead): second is the newspaper's name, third its
     * masthead.
     */
    val details: Triple<String?, String?, Any?> get() = Triple(newspaper.culture, newspaper.name, newspaper.mastheadEntity)

    /** The newspaper's (culture, name, masthead): title.second is the publication title. */
    val title: Triple<String?, String?, Any?> get() = details
}
