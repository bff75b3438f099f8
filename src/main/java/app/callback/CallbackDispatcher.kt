package app.callback

import kotlinx.coroutines.channels.trySendBlocking
import android.content.Intent
import android.speech.tts.TextToSpeech
import android.view.View
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.c1_2
import app.account3.AccountEffect
import app.account3.AccountViewModel
import app.analytics.AnalyticsSetup
import app.analytics.AnalyticsSetup.AnalyticsHelper
import app.article5.ArticleViewModel
import app.articles4.GsonProvider
import app.authorization.AuthEffect
import app.authorization.AuthorizationViewModel
import app.billing.BillingTrialState
import app.books.BooksRepository
import app.books.ItemListTypeToken
import app.catalog.cache.ArticlesSearchViewModel
import app.events.ServiceEvent
import app.library3.MyLibraryViewModel
import app.library4.LibraryItemViewModel
import app.ui2.Resource
import app.ui2.SubscriptionInfo
import app.navigation2.Navigator2
import app.onboarding2.OnboardingApi
import app.onboarding2.OnboardingStatus
import app.paymentflow.ui.PremiumLandingViewModel
import catalog6.PublicationApi
import app.radio2.RadioFragment
import app.reactive.ConsumerDispatcher
import app.settings6.SettingsFragment
import app.settings4.OnboardingReenabled
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileEventHandler
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.ui.NewspaperViewModel
import com.evsanor.pressreader.android.view.LoadingStatusView
import publications.ui.LocalStoreHubFragment

// Runs the callback selected by caseId against the captured receiver.
class CallbackDispatcher(@JvmField val caseId: Int, @JvmField val receiver: Any?) : Function1<Any?, Any?> {
    /**
     * The branch result is returned to the caller. Most branches end in Unit, but case 6 yields
     * the parsed list. Each cast throws ClassCastException when the argument does not match the
     * type that caseId expects.
     */
    override fun invoke(it: Any?): Any? = when (caseId) {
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
        2 -> {
            val error = it as Throwable
            with(receiver as AuthorizationViewModel) {
                // The Throwable is not inspected, so every failure produces
                // OnServiceChanged(null).
                val newState = AuthEffect.OnServiceChanged(null)
                sendEffect(newState)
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
        4 -> {
            val isLoading = it as Boolean
            with(receiver as LocalStoreHubFragment) {
                // If the fragment has no view yet, or the view lacks this child, nothing changes.
                view?.findViewById<LoadingStatusView>(R.id.hub_loading_status_view)?.visibility = if (isLoading) View.VISIBLE else View.GONE
            }
        }
        5 -> {
            // The Boolean argument is ignored. Any value starts the TTS data check.
            val boolean = it as Boolean
            with(receiver as RadioFragment) {
                try {
                    val intent = Intent()
                    intent.action = TextToSpeech.Engine.ACTION_CHECK_TTS_DATA
                    // 10002 is the request code that the result handling has to match. A launch
                    // failure, such as no activity for the action, is logged and not rethrown.
                    startActivityForResult(intent, 10002)
                } catch (e: Throwable) {
                    logging.Logger.e(e)
                }
            }
            Unit
        }
        6 -> {
            val result = it as JsonElement
            with(receiver as BooksRepository) {
                // The TypeToken supplies the generic list type that Gson needs. The cast throws if
                // the JSON did not produce a List.
                val type = ItemListTypeToken().type
                val list: Any = GsonProvider.defaultGson.fromJson(result, type)
                list as List<*>
            }
        }
        7 -> {
            val error = it as Throwable
            with(receiver as PremiumLandingViewModel) {
                // The flag is cleared before showConfirmation runs, so that call sees false.
                showCancelationWarning = false
                showConfirmation()
                logging.Logger.e(error)
            }
            Unit
        }
        8 -> {
            val error = it as Throwable
            with(receiver as ArticlesSearchViewModel) {
                // A null message becomes an empty string. The previous articles state is passed
                // along with the error.
                articles = Resource.errorFrom(articles, error.message.orEmpty(), false)
            }
        }
        9 -> {
            val t = it as Unit
            with(receiver as MyLibraryViewModel) {
                emptyStateSubject.n(io.reactivex.BackpressureStrategy.LATEST)
                        .i(c1_2(25, ProfileEventHandler(9, this)))
            }
        }
        10 -> {
            val transaction = it as FragmentTransaction
            // A null receiver leaves the transaction with its default animations.
            with(receiver as Navigator2.FragmentAnimation?) {
                if (this != null) {
                    transaction.setCustomAnimations(enter, exit, popEnter, popExit)
                }
            }
        }
        11 -> {
            val it = it as Boolean
            with(receiver as SettingsFragment) {
                viewModel.googleSignInButtonVisible.update(it)
            }
            Unit
        }
        12 -> {
            val error = it as Throwable
            with(receiver as LibraryItemViewModel) {
                previewFailed = true
            }
        }
        13 -> {
            val message = it as String
            with(receiver as AccountViewModel) {
                val errorCreator = AccountEffect.ShowErrorMessage(message)
                sendEffect(errorCreator)
            }
            Unit
        }
        14 -> {
            val error = it as Throwable
            // The error is not inspected. Any error disposes the receiver.
            with(receiver as io.reactivex.disposables.Disposable) {
                dispose()
            }
        }
        15 -> {
            val event = it as ServiceEvent
            (receiver as kotlinx.coroutines.channels.SendChannel<Any?>).trySendBlocking(event)
            Unit
        }
        else -> {
            val t = it as List<Any>
            with(receiver as ArticleViewModel) {
                loading = false
            }
        }
    }
}
