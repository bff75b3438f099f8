package app.callbacks3

import android.os.Handler
import android.os.Looper

/** A tap in the reader's top hot zone: on the main thread, the reader goes back a page (DelayedRunnable 0). */
class TopZoneTapHandler(@JvmField val kind: Int, @JvmField val target: Any?) : () -> Unit {

    override fun invoke() {
        Handler(Looper.getMainLooper()).post(DelayedRunnable(0, target as BookReaderFragment))
    }
}
