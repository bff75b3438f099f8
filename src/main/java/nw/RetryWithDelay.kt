package nw

import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

/**
 * retryWhen handler: every failure is counted, and while fewer than [maxAttempts] have been
 * counted the source is retried after [delayMillis]; after that the failure is passed on.
 * The per-failure step is CallbackRouter kind 16.
 */
class RetryWithDelay(@JvmField val maxAttempts: Int, @JvmField val delayMillis: Long) :
    Function<Flowable<Throwable>, Publisher<*>> {
    @JvmField
    var attempts = 0

    @Suppress("UNCHECKED_CAST")
    override fun apply(errors: Flowable<Throwable>): Publisher<*> =
        errors.flatMap(app.callbacks.CallbackRouter(16, this) as Function<Throwable, Publisher<Long>>)
}
