package app.callbacks3

import android.os.Handler
import android.os.Looper

/** A tap in the reader's bottom hot zone: on the main thread, the reader goes forward a page. */
class BottomZoneTapHandler(@JvmField val kind: Int, @JvmField val target: Any?) : () -> Unit {

    override fun invoke() {
        val fragment = target as BookReaderFragment
        Handler(Looper.getMainLooper()).post { fragment.navigator?.goForward(NavigationResultCallback(0)) }
    }
}
