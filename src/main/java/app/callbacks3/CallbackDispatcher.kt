package app.callbacks3

import com.evsanor.pressreader.android.core.MainHandler
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.books.BookDetailsViewModel
import app.callbacks4.TranslationPicker
import app.onlineview.TranslationLoader
import app.fragments.ArticleListViewModel
import app.fragments.OptionSet
import app.onboarding2.PublicationFeed
import app.events.ServiceFlagPair
import app.events.HubEvent
import app.navigation.OnboardingViewModel
import app.di5.AppContainer
import app.ui2.Resource
import app.account3.AccountEffect
import app.account3.AccountViewModel
import publications.hub.ErrorState
import publications.hub.HubViewModel
import publications.hub.SubscriptionViewModel
import bookdata.BookBookmarks
import com.evsanor.pressreader.android.R

/**
 * Dispatches callback invocations to the appropriate handler based on [kind],
 * forwarding execution to the original lambda implementation.
 *
 * @param kind The type of callback forwarded to the corresponding handler.
 * @param target The object that owns the original lambda implementation.
 */
class CallbackDispatcher(
    val kind: Int,
    val target: Any
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        // Every branch casts target, and usually p1, to the type its kind expects, so a mismatched
        // pair throws ClassCastException; kinds 5, 8, 9, 11 and any value above 14 fall to the
        // else branch and return Unit.
        return when (kind) {
            0 -> {
                // The initialization runs on every call before mainHandler is read, so the post
                // below always goes to a handler that has been set up.
                MainHandler.init()
                MainHandler.mainHandler.post(
                    androidx.fragment.app.DispatchRunnable(1, target as BookReaderFragment)
                )
                Unit
            }

            1 -> {
                target as TranslationPicker
                // p1 must be a JSON object whose "translation" member is itself an object; the
                // loader is stored in a companion field before showTranslationDialog runs, so
                // anything read from that field during the dialog sees this loader.
                TranslationPicker.cachedLanguages = TranslationLoader(
                    (p1 as JsonElement).asJsonObject.getAsJsonObject("translation")
                )
                target.showTranslationDialog()
                Unit
            }

            2 -> {
                target as ArticleListViewModel
                // The list is cast here, but the view model receives only the fixed third option,
                // whatever the list holds.
                val list = p1 as List<*>?
                (target as ArticleListViewModel).handleEvent(OptionSet.ThirdOption.INSTANCE)
                Unit
            }

            3 -> {
                // Kind 3 hands back target unchanged and ignores p1.
                target
            }

            4 -> {
                target as PublicationFeed
                val list = p1 as List<app.issue2.Publication2>
                val feed = target as PublicationFeed
                // The page is read before the add call, and the call's result is added to it; with
                // page 2 and a call returning 5, page becomes 7.
                val i = feed.page
                // The page counter grows by the number of publications that were actually added
                feed.page = PublicationFeed.addNewPublications(feed.publications, list) + i
                // The incoming list is returned as is, so a caller can chain on the same
                // publications.
                list
            }

            6 -> {
                // The bookmarks object becomes the single value of a Single, and p1 is ignored.
                io.reactivex.Single.just(
                    target as BookBookmarks
                )
            }

            7 -> {
                val throwable = p1 as Throwable?
                logging.Logger.e(throwable)
                (target as OnboardingViewModel).interestsResult.setValue(
                    Resource.Error(
                        recoverable = true,
                        message = (target as OnboardingViewModel)
                            .resourceProvider
                            .getString(R.string.onboarding_error_text)
                    )
                )
                // The error is logged first, then exposed as a recoverable error carrying the
                // onboarding error text.
                Unit
            }

            10 -> {
                val throwable = p1 as Throwable?
                (target as BookDetailsViewModel).moreBooks.setValue(
                    Resource.Error(
                        recoverable = true,
                        message = AppContainer.getInstance()
                            .appContext
                            .getString(R.string.books_details_get_more_error_message)
                    )
                )
                // The error resource is published before logging; the log line uses the
                // throwable's message, or an empty string when the message is null.
                val logger = logging.Logger.Forest
                logger.tag("BookDetailsViewModel")
                val message = throwable!!.message
                logger.e(message ?: "")
                Unit
            }

            12 -> {
                val throwable = p1 as Throwable?

                (target as AccountViewModel).postEffect(
                    AccountEffect.ErrorEffect(throwable!!.message)
                )

                // The effect carrying the message is posted before the full throwable is logged.
                logging.Logger.e(throwable)
                Unit
            }

            13 -> {
                val hubEvent = p1 as HubEvent

                (target as HubViewModel).buildHubItems()
                // The event is cast, which checks its type, but the hub items are rebuilt the same
                // way for any event.
                Unit
            }

            14 -> {
                val pair = p1 as ServiceFlagPair
                (target as SubscriptionViewModel).bannerLiveData.postValue(
                    ErrorState.Fallback()
                )
                // A fresh fallback error state is posted for each call.
                Unit
            }
            else -> Unit
        }
    }
}
