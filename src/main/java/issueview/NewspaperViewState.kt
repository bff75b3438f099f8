package issueview

import app.library4.IssueDownloadState
import app.reader2.LibraryGroupItem
import app.ui2.SubscriptionInfo
import config.DalraVanConfiguration
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import issuemodel.NewspaperDetails
import selection.IssueSelector
import java.util.Date

/**
 * What the issue screen shows; NewspaperViewModel replaces it with copies.
 */
data class NewspaperViewState(
    val newspaper: Newspaper? = null,
    val isSponsored: Boolean = false,
    val isRegularFrequency: Boolean = false,
    val subItems: List<NewspaperDetails.Section>? = null,
    val action: IssueAction = IssueAction.Read,
    val actionTitle: String? = null,
    val isSubscribeVisible: Boolean = false,
    val isLoading: Boolean = false,
    val isTrialAvailable: Boolean = false,
    val trialDays: Int = 0,
    val isProductAvailable: Boolean = false,
    val downloadProgress: NewspaperDownloadProgress.Status = NewspaperDownloadProgress.Status.None,
    val downloadState: IssueDownloadState? = null,
    val issueDate: Date? = null,
    val torteNex: List<IssueDateInfo>? = null,
    val frequencyText: String? = null,
    val animateChange: Boolean = false,
    val servicePicker: ServicePicker? = null,
    val hotzone: Any? = null,
    val isTrialInfoVisible: Boolean = false,
    val issueAccess: IssueSelector.Access? = null,
    val isFavorite: Boolean = false,
    val isFavoriteAvailable: Boolean = false,
    val isRadioAvailable: Boolean = false,
    val isDownloadOptionChecked: Boolean = false,
    val isSupplementsHidden: Boolean = true,
    val coverImage: String? = null,
    val coverTitle: String? = null,
    val hotZoneLogo: HotZoneLogo? = null,
    val mastheadId: String? = null,
    val mastheadSource: String? = null,
    val fullDate: Boolean = false,
    val isCompactMasthead: Boolean = false,
    val calendarOptions: Boolean = false,
    val includeSupplementsChecked: Boolean = false,
    val includeSupplementsEnabled: Boolean = false,
    val remainingIssuesCount: Int = 0,
    val showRemainingIssuesTitle: Boolean = false,
    val subscriptionInfo: SubscriptionInfo? = null,
    val showIssuesRemaining: Boolean = false,
    val libraryGroupItem: LibraryGroupItem? = null,
    val showOrderButton: Boolean = true,
    val orderButtonEnabled: Boolean = false,
    val actionButtonEnabled: Boolean = false,
    val loadedIssues: List<Newspaper>? = null,
    val changePeriodicity: Boolean = false,
    val dalraVanBanner: DalraVanConfiguration? = null,
    /** The publications a collection download last finished. */
    val downloadedPublications: List<com.evsanor.pressreader.android.core.catalog.Publication2>? = null,
    /** The newspaper's lock flag after a favourite change. */
    val isLockedUpdated: Boolean = false,
) {
    /** The sponsor line over the cover: a title (empty for the default text) and the sponsor. */
    data class HotZoneLogo(val title: String, val subtitle: String?)
}
