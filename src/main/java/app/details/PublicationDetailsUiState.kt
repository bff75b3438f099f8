package app.details

import app.download.DownloadState
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import issue.model.CurrentIssue
import issue.model.IssueCalendarItem
import issue.model.IssueInfoItem
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * Immutable screen state, changed only by copying. The defaults show nothing loading, a hidden and
 * disabled order button, and subscriptions enabled.
 */
data class PublicationDetailsUiState(
    val latestIssues: ImmutableList<IssueCalendarItem> = persistentListOf(),
    val calendarItems: ImmutableList<IssueDateInfo> = persistentListOf(),
    val isLatestIssuesLoading: Boolean = false,
    val isLatestIssuesError: Boolean = false,
    val issueInfoItem: IssueInfoItem? = null,
    val isCalendarVisible: Boolean = false,
    @JvmField
    val currentIssue: CurrentIssue? = null,
    val isActionRunning: Boolean = false,
    val isFollowing: Boolean = false,
    val isFollowingEnabled: Boolean = false,
    val isFollowingVisible: Boolean = false,
    val orderButtonText: OrderButtonText = OrderButtonText.Read,
    val isOrderButtonVisible: Boolean = false,
    val isOrderButtonEnabled: Boolean = false,
    val isAllPaymentOptionsVisible: Boolean = false,
    val isSubscriptionsChecked: Boolean = false,
    val isSupplementVisible: Boolean = false,
    val isSubscriptionEnabled: Boolean = true,
    val isSupplementChecked: Boolean = false,
    val isSupplementEnabled: Boolean = false,
    val issueDownloadState: DownloadState = DownloadState.CloudState.INSTANCE,
    val myLibraryGroup: Any? = null
) {
    /**
     * The issues the supplement screen lists: the title's latest issues (a row's tap selects that
     * date of the title shown, and its date tap finds the issue among the latest issues).
     */
    val suppList: ImmutableList<IssueCalendarItem> get() = latestIssues

    /*
     * The copies the screen's Java coroutine steps make, each changing only the fields it names.
     */

    /** Latest issues loaded: the list and its calendar dates, no longer loading, no error. */
    fun withLatestIssues(latestIssues: ImmutableList<IssueCalendarItem>, calendarItems: ImmutableList<IssueDateInfo>) =
        copy(latestIssues = latestIssues, calendarItems = calendarItems, isLatestIssuesLoading = false, isLatestIssuesError = false)

    fun withLatestIssuesState(loading: Boolean, error: Boolean) =
        copy(isLatestIssuesLoading = loading, isLatestIssuesError = error)

    fun withOrderButtonVisible(visible: Boolean) = copy(isOrderButtonVisible = visible)

    fun withSubscriptionsChecked(checked: Boolean) = copy(isSubscriptionsChecked = checked)

    fun withFollowing(following: Boolean) = copy(isFollowing = following)

    /**
     * Picks the order button label. The default is Read, but the button starts hidden.
     */
    enum class OrderButtonText {
        Read, BuyIssue, Subscribe, PremiumRead, InstallVersion
    }
}
