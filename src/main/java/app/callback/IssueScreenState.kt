/*
 * Holds every value the issue screen renders as one immutable ViewState snapshot. Every property
 * has a default, so the no-argument constructor is a complete initial state. Changes are made by
 * building a new instance, for example with the generated copy, rather than by mutation. The
 * generated equals and hashCode compare all constructor properties, so two states are equal only
 * when every field matches.
 */
package app.callback

import app.base.viewmodel.ViewState
import app.browse.BrowseState
import app.fragments.ArticleScrollEvent
import app.reader2.LibraryGroupItem
import app.ui2.Period2
import app.ui2.SubscriptionInfo
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.localstore.NewspaperDownloadProgress
import config.DalraVanConfiguration
import config.NotificationTitlesItem
import issueview.IssueAction
import java.util.Date

/**
 * Nullable fields such as calendarIssueDate and recent can tell "not loaded" (null) apart from
 * "loaded but empty". subItems starts as an empty list, so it cannot make that distinction. The
 * order button defaults to visible but disabled, with the Read action and no tag. issueBalance
 * starts at 0 and hasValidIssueBalance at false.
 */
data class IssueScreenState(
    val newspaper: Publication2? = null,
    val isOffline: Boolean = false,

    val showFullDate: Boolean = false,

    val mastHeadUrl: String? = null,
    val mastheadTitle: String? = null,

    val subItems: List<BrowseState.Section2> = emptyList(),

    val calendarDate: Date? = null,
    val calendarIssueDate: List<IssueDateInfo>? = null,
    val calendarPeriod: Period2? = null,
    val openOnSelectedDate: Boolean = false,

    val isSubscriptionsChecked: Boolean = false,
    val isSupplementVisible: Boolean = false,
    val isSupplementChecked: Boolean = false,
    val isSupplementEnabled: Boolean = false,

    val orderButtonText: IssueAction = IssueAction.Read,
    val orderButtonTag: String? = null,
    val isOrderButtonVisible: Boolean = true,
    val isOrderButtonEnabled: Boolean = false,


    val isRemainingVisible: Boolean = false,
    val remainingStatus: SubscriptionInfo? = null,

    val sourceState: ArticleScrollEvent? = null,
    val myLibraryGroup: LibraryGroupItem? = null,

    val downloadState: NewspaperDownloadProgress.State = NewspaperDownloadProgress.State.None,
    val isFavoriteCheck: Boolean = false,
    val isFavoriteVisible: Boolean = false,
    val isRadioEnabled: Boolean = false,

    val recent: List<Publication2>? = null,

    val isAllPaymentOptionsVisible: Boolean = false,
    val isPaymentsLoading: Boolean = false,
    val hasValidIssueBalance: Boolean = false,
    val issueBalance: Int = 0,

    val dalraVanConfigurationItem: DalraVanConfiguration? = null,

    val notificationTitlesItem: NotificationTitlesItem? = null
) : ViewState {
    // Overrides the generated toString so the output starts with "State(" rather than the class
    // name. It still prints all properties in declaration order. Any property added to the
    // constructor must also be added here, or it will be missing from log output.
    override fun toString(): String =
        "State(newspaper=$newspaper, isOffline=$isOffline, showFullDate=$showFullDate, mastHeadUrl=$mastHeadUrl" +
            ", mastheadTitle=$mastheadTitle, subItems=$subItems, calendarDate=$calendarDate" +
            ", calendarIssueDate=$calendarIssueDate, calendarPeriod=$calendarPeriod" +
            ", openOnSelectedDate=$openOnSelectedDate, isSubscriptionsChecked=$isSubscriptionsChecked" +
            ", isSupplementVisible=$isSupplementVisible, isSupplementChecked=$isSupplementChecked" +
            ", isSupplementEnabled=$isSupplementEnabled, orderButtonText=$orderButtonText" +
            ", orderButtonTag=$orderButtonTag, isOrderButtonVisible=$isOrderButtonVisible" +
            ", isOrderButtonEnabled=$isOrderButtonEnabled, isRemainingVisible=$isRemainingVisible" +
            ", remainingStatus=$remainingStatus, sourceState=$sourceState, myLibraryGroup=$myLibraryGroup" +
            ", downloadState=$downloadState, isFavoriteCheck=$isFavoriteCheck, isFavoriteVisible=$isFavoriteVisible" +
            ", isRadioEnabled=$isRadioEnabled, recent=$recent, isAllPaymentOptionsVisible=$isAllPaymentOptionsVisible" +
            ", isPaymentsLoading=$isPaymentsLoading, hasValidIssueBalance=$hasValidIssueBalance" +
            ", issueBalance=$issueBalance, dalraVanConfigurationItem=$dalraVanConfigurationItem" +
            ", notificationTitlesItem=$notificationTitlesItem)"
}
