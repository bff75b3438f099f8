package app.callbacks

import app.snapshots.Disposable
import app.snapshots.Snapshots
import app.state.WriteObserver
import app.tasks.CancelListener
import app.tasks.CancellationEvent
import com.facebook.FacebookException
import com.facebook.internal.FeatureManager
import java.util.concurrent.ScheduledFuture

/**
 * Library code that R8 merged into [MultiCallback] (Facebook's feature-manager callback, Compose's global
 * snapshot write-observer handle, a scheduled-future cancel listener): no caller hands a MultiCallback where these
 * are used. Kept verbatim as a library copy, outside the build.
 */
class MultiCallbackLibCopy(
    val kind: Int,
    val target: Any
) :
    FeatureManager.Callback,
    CancelListener,
    Disposable
{
    override fun onCompleted(enabled: Boolean) {
        FacebookException.a(target as String, enabled)
    }

    override fun dispose() {
        val observer = target as WriteObserver
        // The observer is removed while holding Snapshots.lock. The global snapshot is advanced
        // only after the lock is released.
        synchronized(Snapshots.lock) {
            Snapshots.globalWriteObservers = Snapshots.globalWriteObservers - observer
        }
        Snapshots.advanceGlobalSnapshot()
    }

    /**
     * With cancel(false), a run already in progress finishes instead of being interrupted.
     */
    override fun onCancel(event: CancellationEvent) {
        (target as ScheduledFuture<*>).cancel(false)
    }

}
