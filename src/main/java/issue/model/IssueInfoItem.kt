package issue.model

import app.net.converter.GsonResponseConverter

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
    val newspaper: GsonResponseConverter,
    val slugs: IssueSlugsItem,
    val thumbnailUrl: String?,
    val countryLanguageTitle: String
) {
    /**
     * The newspaper as (culture, name, masthead item), the form its merged holder was built in
     * (culture is not stored, so it stays null): second is the newspaper's name, third its
     * MastheadItem.
     */
    val details: Triple<String?, String?, Any?> get() = Triple(null, newspaper.gson as String?, newspaper.adapter)

    /** The newspaper's (culture, name, masthead): title.second is the publication title. */
    val title: Triple<String?, String?, Any?> get() = details
}
