package app.callback

import androidx.fragment.app.ConsumerMapper
import app.analytics.AnalyticsSetup.AnalyticsHelper
import app.billing.BillingTrialState
import app.library3.MyLibraryViewModel
import app.ui2.SubscriptionInfo
import app.onboarding2.OnboardingApi
import app.onboarding2.OnboardingStatus
import catalog6.PublicationApi
import app.reactive.ConsumerDispatcher
import app.settings6.SettingsFragment
import app.settings4.OnboardingReenabled
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileEventHandler
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.ui.NewspaperViewModel

// Branches of CallbackDispatcher's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 0 (newspaper downloads), 1 (onboarding re-enabled status), 3 (trial billing process), 9 (library empty state) and 11 (settings sign-in button); built: 5 (RadioFragment), 10 (Navigator2), 15 (SubscriptionChangeEventSubscriber)
        0 -> {
            val newspapers = it as List<Publication2>

            with(receiver as NewspaperViewModel) {
                newspapers.forEach { publication ->
                    if (publication.issueDate != null) {
                        // An issue id is cid followed by the formatted issueDate. Publications
                        // without an issueDate are never added to runningCollectionDownloads.
                        val issueId = publication.cid + PublicationApi.dateFormat.format(publication.issueDate)
                        runningCollectionDownloads.add(issueId)
                    }
                }

                // This throws if the stored state is not an IssueScreenState.
                val state = this.state.value
                // downloadedPublications gets the whole incoming list, including entries skipped
                // above for having no issueDate.
                updateState(state.copy(downloadedPublications = newspapers))
            }
            Unit
        }
        1 -> {
            val status = (it as OnboardingReenabled).statusValue
            with(receiver as MainActivity) {
                // Status values with no matching OnboardingStatus fall back to UNKNOWN instead of
                // failing.
                var onboardingStatus = OnboardingStatus.values().firstOrNull { it.value == status }
                if (onboardingStatus == null) {
                    onboardingStatus = OnboardingStatus.UNKNOWN
                }
                // The skipped event is logged only for CANCELLED_OR_ABORTED, and before the status
                // is posted.
                if (onboardingStatus == OnboardingStatus.CANCELLED_OR_ABORTED) {
                    AnalyticsHelper.logOnboardingSkipped(this)
                }
                OnboardingApi.postStatus(onboardingStatus = onboardingStatus)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(ConsumerDispatcher(9, ActionDispatcher(4, this)), io.reactivex.internal.functions.Functions.ERROR_CONSUMER))
            }
            Unit
        }
        3 -> {
            val subscription = it as SubscriptionInfo
            with(receiver as BillingTrialState) {
                with(billingServiceFacade) {
                    process(listOf(subscription.storeName))
                }
            }
        }
        9 -> {
            val t = it as Unit
            with(receiver as MyLibraryViewModel) {
                emptyStateSubject.n(io.reactivex.BackpressureStrategy.LATEST)
                        .i(ConsumerMapper(25, ProfileEventHandler(9, this)))
            }
        }
        11 -> {
            val it = it as Boolean
            with(receiver as SettingsFragment) {
                viewModel.googleSignInButtonVisible.update(it)
            }
            Unit
        }
