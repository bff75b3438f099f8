package app.download

import app.issues.IssueCategory
import app.issues.SlugInfo
import app.issues.SubscriptionInfo
import issue.model.IssueSponsorItem

/**
 * The issue-info response of one issue in domain form: its category, optional sponsor, the issue,
 * back-issue and page counts, the newspaper, subscription terms, slugs and the cover url.
 */
data class IssueInfoResult(
    val category: IssueCategory,
    val sponsor: IssueSponsorItem?,
    val isNewspaper: Boolean,
    val issue: Issue,
    val backIssuesMaxCount: Int,
    val pagesCount: Int,
    val newspaper: NewspaperInfo,
    val subscriptionsInfo: SubscriptionInfo,
    val slugs: SlugInfo,
    val coverImageUrl: String?
)
