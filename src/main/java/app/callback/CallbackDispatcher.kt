/*
 * Routes one incoming value to one of several handlers, chosen by the caseId fixed at
 * construction, and runs that handler against the captured receiver. Each case first casts the
 * argument, then casts the receiver to the type that case expects, so a wrong pairing throws
 * ClassCastException. Most cases report errors, flags or events back to a view model, fragment,
 * subscription or channel. Only case 6 returns a real value; every other case yields Unit.
 */
package app.callback

import kotlinx.coroutines.channels.trySendBlocking
import android.content.Intent
import android.speech.tts.TextToSpeech
import android.view.View
import androidx.fragment.app.FragmentTransaction
import app.account3.AccountEffect
import app.account3.AccountViewModel
import app.analytics.AnalyticsSetup
import app.article5.ArticleViewModel
import app.articles4.GsonProvider
import app.authorization.AuthEffect
import app.authorization.AuthorizationViewModel
import app.books.BooksRepository
import app.books.ItemListTypeToken
import app.catalog.cache.ArticlesSearchViewModel
import app.events.ServiceEvent
import app.library4.LibraryItemViewModel
import app.ui2.Resource
import app.navigation2.Navigator2
import app.paymentflow.ui.PremiumLandingViewModel
import app.radio2.RadioFragment
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.view.LoadingStatusView
import publications.ui.LocalStoreHubFragment

// Runs the callback selected by caseId against the captured receiver.
class CallbackDispatcher(@JvmField val caseId: Int, @JvmField val receiver: Any?) : Function1<Any?, Any?> {
    /**
     * The argument is cast before the receiver is touched, so a wrong argument type fails before
     * any state changes.
     */
    override fun invoke(it: Any?): Any? = when (caseId) {
        2 -> {
            val error = it as Throwable
            with(receiver as AuthorizationViewModel) {
                // The service change is always sent with null, whatever the error was.
                val newState = AuthEffect.OnServiceChanged(null)
                sendEffect(newState)
            }
            Unit
        }
        4 -> {
            val isLoading = it as Boolean
            with(receiver as LocalStoreHubFragment) {
                // If the fragment has no view yet or no longer has one, or the layout lacks the
                // status view, nothing happens.
                view?.findViewById<LoadingStatusView>(R.id.hub_loading_status_view)?.visibility = if (isLoading) View.VISIBLE else View.GONE
            }
        }
        5 -> {
            val boolean = it as Boolean
            with(receiver as RadioFragment) {
                try {
                    val intent = Intent()
                    intent.action = TextToSpeech.Engine.ACTION_CHECK_TTS_DATA
                    // The Boolean is ignored, so the check starts for true and for false alike.
                    // The result comes back to the fragment with request code 10002, and anything
                    // thrown here is logged rather than rethrown.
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
                val type = ItemListTypeToken().type
                // The type token supplies the full generic Type for Gson. The cast below checks
                // only that the result is a List, not its element type.
                val list: Any = GsonProvider.defaultGson.fromJson(result, type)
                list as List<*>
            }
        }
        7 -> {
            val error = it as Throwable
            with(receiver as PremiumLandingViewModel) {
                // The cancellation warning is cleared before the confirmation is shown, so this
                // error path ends on the confirmation.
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
        10 -> {
            val transaction = it as FragmentTransaction
            // A null receiver leaves the transaction's animations unchanged.
            with(receiver as Navigator2.FragmentAnimation?) {
                if (this != null) {
                    transaction.setCustomAnimations(enter, exit, popEnter, popExit)
                }
            }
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
            // Any error disposes the captured subscription; the error itself is not inspected.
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
            // Every caseId not listed above, such as 0, 1, 3, 9 or 11, lands here; it only clears
            // the loading flag and does not read the list.
            val t = it as List<Any>
            with(receiver as ArticleViewModel) {
                loading = false
            }
        }
    }
}
