package observers

import android.util.Pair
import app.geo.StatusItem
import com.evsanor.pressreader.android.core.hotzone.ui.HotSpotFloatingButton
import io.reactivex.functions.Consumer

/**
 * Compiler-made Consumer of the hotspot status (kind tells the call sites apart), handed to
 * app.hotspot3.HotspotManager.observeStatus. Kind 1: the floating hotspot button renders each status
 * pair the manager emits (the status and whether it changed).
 */
class StatusObserver(@JvmField val kind: Int, @JvmField val target: Any?) : Consumer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        when (kind) {
            1 -> (target as HotSpotFloatingButton).render(value as Pair<StatusItem, Boolean>)
            else -> throw IllegalArgumentException("StatusObserver has no kind $kind")
        }
    }
}
