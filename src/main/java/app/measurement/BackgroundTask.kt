/*
 * Runs one of three background actions chosen by kind: handing app info to a binder's handler,
 * installing an event interceptor on analytics, or completing a cancellable call from a settable
 * future. The first constructor accepts any kind with an untyped owner, while the second fixes
 * kind 2 for the future case. Any kind other than 0 or 1 takes the future path.
 */
package app.measurement

import app.common.BundleQueue
import app.concurrent.FutureUtils
import app.futures.AbstractFuture
import app.futures.SettableFuture
import app.text.util.CancellableCall
import com.google.android.gms.internal.measurement.l0_2
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService
import com.google.android.gms.measurement.internal.zzp
import java.util.concurrent.ExecutionException

class BackgroundTask : Runnable {
    val kind: Int
    val payload: Any
    val owner: Any

    /**
     * run casts owner to MeasurementBinder for kind 0 and to AppMeasurementDynamiteService for
     * kind 1, so a mismatched object fails with ClassCastException.
     */
    constructor(
        owner: l0_2,
        payload: Any,
        kind: Int
    ) {
        this.kind = kind
        this.owner = owner
        this.payload = payload
    }

    override fun run() {
        when (kind) {
            0 -> {
                val d = owner as MeasurementBinder
                d.handler.ensureStarted()
                d.handler.processAppInfo(payload as zzp)
            }
            1 -> {
                val appMeasurementDynamiteService = owner as AppMeasurementDynamiteService
                val analytics = appMeasurementDynamiteService.e.analytics
                AppComponents.ensureActive(analytics)
                val interceptor = payload as EventInterceptor
                
                analytics.checkThread()
                analytics.checkInitialized()
                
                val current = analytics.interceptor
                // Setting the same interceptor again skips the check; a different one passes it
                // only while none is set.
                if (interceptor !== current) {
                    val isImpossible = current == null
                    BundleQueue.requireState(
                        "EventInterceptor already set.",
                        isImpossible
                    )
                }
                analytics.interceptor = interceptor
            }
            else -> {
                // Completes the continuation with the outcome of the observed future.
                val future: AbstractFuture = payload as SettableFuture
                // A cancelled future cancels the continuation instead of resuming it, so no result
                // or error is delivered.
                val isCancelled = future.value is AbstractFuture.Cancellation
                
                val continuation = owner as CancellableCall
                if (isCancelled) {
                    continuation.cancel(null)
                } else {
                    try {
                        continuation.resumeWith(Result.success(FutureUtils.awaitResult(future)))
                    } catch (e: ExecutionException) {
                        // The failure is unwrapped from ExecutionException so the continuation
                        // resumes with the original cause.
                        val cause = e.cause!!
                        continuation.resumeWith(Result.failure(cause))
                    }
                }
            }
        }
    }
    
    constructor(
        futureToObserve: SettableFuture,
        owner: CancellableCall
    ) {
        this.kind = 2
        this.payload = futureToObserve
        this.owner = owner
    }
}
