/*
 * Lets one wrapped Kotlin function act as an RxJava Function or Consumer, with type choosing the
 * class the function is cast to.
 */
package app.landalix

import app.bundles.BundleResultHandler
import app.callbacks3.DispatchingFunction1
import app.feed.home.HomeFeedHandler
import app.repository.DispatchingFunction

class CallbackAdapter(
    val type: Int,
    val function: Function1<*, *>
) : io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.Consumer<Any?> {

    // For Mapper
    override fun apply(t: Any): Any? {
        return when (type) {
            // A type that does not match the supplied function's class makes the cast throw
            // ClassCastException.
            0 -> (function as DispatchingFunction).invoke(t) // IssueAccessStatus
            else -> (function as HomeFeedHandler).invoke(t) // ResultSource
        }
    }

    // For Callback
    override fun accept(t: Any?) {
        // Here type 1 selects BundleResultHandler, and 0 falls to DispatchingFunction1, unlike
        // apply.
        when (type) {
            1 -> (function as BundleResultHandler).invoke(t)
            else -> (function as DispatchingFunction1).invoke(t)
        }
    }

}
