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
     * Picks the order button label. The default is Read, but the button starts hidden.
     */
    enum class OrderButtonText {
        Read, BuyIssue, Subscribe, PremiumRead, InstallVersion
    }
}
