/*
 * Wraps one stored object behind RxJava's Predicate and Consumer interfaces, with the mode fixed
 * at construction. In accept, modes 1 to 4 pass the value to a stored function, and any other mode
 * treats the object as a comments view and reloads it. test ignores the mode and always calls it
 * as a Boolean function.
 */
package app.account3

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import app.di5.AppContainer

class ActionConsumer(
    private val mode: Int,
    private val es: Any,
) : io.reactivex.functions.Predicate<Any>, io.reactivex.functions.Consumer<Any> {

    // mode selects which wrapped callback receives the value
    override fun accept(
        any: Any,
    ) {
        when (mode) {
            1, 2, 3, 4 -> (es as (Any) -> Unit).invoke(any)
            else -> {
                // Reloads the comment thread for the currently selected service
                val view = es as BaseCommentsThreadView
                // The current service is written to the view and its comments info before load, so
                // both match the service the reload uses.
                val service = AppContainer.getInstance().getCoreServiceManager().getCurrentService()
                view.service = service
                view.commentsInfo.service = service
                view.load(service, view.article, view.sourceKey)
            }
        }
    }

    override fun test(
        p0: Any,
    ) =
        (es as (Any) -> Boolean).invoke(p0)
}
