package app.accounts.registration

import app.callbacks3.DispatchingCallback
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import onboarding.ValueCallback
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.functions.Consumer
import app.repository.MultiFunction2
import id.ValueReceiver
import app.reader2.IssueLoader
import app.ui2.StatusResult
import issueaccess.Article
import app.account3.StatusBundlesZipper
import publications.hub.ErrorLoggerReference

// Branches of DelegatingCallback's kind switches that no code in this part of the program constructs, kept verbatim.
// accept kinds 0, 1, 5, 6 and the else; the whole Function apply (kinds 3 and else); BiFunction kind 2.
// built: 4 as a BiFunction (publications/hub/HubViewModel2.kt:352), 7 as a Consumer (app/catalog8/ServiceAddedEventSubscriber.kt:14).
/** Forwards Rx callbacks to [target]; [kind] selects how the value is handled. */
internal class DelegatingCallback(private val kind: Int, private val target: Any) : Consumer<Any?>,
    BiFunction<Any, Any, Any?>,
    Function<Any, Any?> {
    override fun accept(t: Any?) {
        when (kind) {
            0 -> {
                (target as DispatchingCallback).invoke(t)
                return
            }
            1 -> {
                val error = t as Throwable?
                val loader = target as IssueLoader
                // Only a ResponseException is passed on. Any other error, or null, reaches the
                // loader as a null error.
                if (error is ResponseException) {
                    loader.handleError(null, error)
                } else {
                    loader.handleError(null, null)
                }
                return
            }
            5 -> {
                (target as ErrorLoggerReference).invoke(t)
                return
            }
            6 -> {
                (target as ValueReceiver).receive(t)
                return
            }
            else -> {
                (target as ValueCallback).invoke(
                    t
                )
                return
            }
        }
    }
    /**
     * Kind 3 expects an Article back. Every other kind expects a List, and a result of another
     * type throws ClassCastException.
     */
    override fun apply(t: Any) =
        when (kind) {
            3 ->
                (target as DispatchingCallback).invoke(
                    t) as Article
            else ->
                (target as DispatchingCallback).invoke(t) as List<*>
        }

            2 ->
                (target as StatusBundlesZipper).invoke(u, t) as Pair<*, *>
        // Kinds 0 and 7 both dispatch to a DispatchingCallback. Any kind not listed, including 2,
        // 3 and 4, is treated as a ValueCallback.
    /**
     * Kind 2 zips the two values into a Pair. Every other kind expects a StatusResult, with the
     * arguments forwarded in the order u, t.
     */
}
