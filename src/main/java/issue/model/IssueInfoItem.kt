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
)
