package app.accounts.registration

import app.callbacks3.DispatchingCallback
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import app.repository.MultiFunction2

/** The zipped resource pair that MultiFunction2's default kind returns. */
private typealias StatusResult = app.ui2.Resource<*>

/** Forwards Rx callbacks to [target]; [kind] selects how the value is handled. */
internal class DelegatingCallback(private val kind: Int, private val target: Any) : Consumer<Any?>,
    BiFunction<Any, Any, Any?> {
    override fun accept(t: Any?) {
        when (kind) {
            7 -> {
                (target as DispatchingCallback).invoke(t)
                return
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

    override fun apply(u: Any, t: Any) =
        when (kind) {
            else ->
                (target as MultiFunction2).invoke(u, t) as StatusResult
        }

}
