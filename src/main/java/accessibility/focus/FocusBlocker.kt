package accessibility.focus

import android.view.View
import java.util.WeakHashMap

/**
 * Hides views (with their descendants) from accessibility focus and gives each back the setting it
 * had before it was first blocked.
 */
class FocusBlocker {
    private val blocked = WeakHashMap<View, Int>()

    fun block(view: View) {
        if (!blocked.containsKey(view)) {
            blocked[view] = view.importantForAccessibility
        }
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
    }

    fun unblock(view: View) {
        val mode = blocked.remove(view) ?: return
        view.importantForAccessibility = mode
    }

    fun restoreAll() {
        for ((view, mode) in blocked) {
            view.importantForAccessibility = mode
        }
        blocked.clear()
    }
}
