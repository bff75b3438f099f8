package app.ui.callbacks

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.di5.AppContainer
import app.settings6.SettingsFragment

/**
 * Two-argument callback whose behaviour is selected by [kind].
 */
class FragmentTrackingListener(
    private val kind: Int,
) : (Any?, Any?) -> Any? {
    @Suppress("UNUSED_VARIABLE")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // kind 0 reacts to a fragment event. Any other kind only checks its argument types.
        when (kind) {
            0 -> {
                // Marks the notification service as stopped while a settings fragment is shown
                val fm = p1 as FragmentManager
                val f = p2 as Fragment
                // Only SettingsFragment changes the service, and lastActivityTime records the switch
                // in epoch milliseconds.
                if (f is SettingsFragment) {
                    AppContainer.instance.getNotificationService().apply {
                        this.stopped = true
                        this.lastActivityTime = System.currentTimeMillis()
                    }
                }
                return Unit
            }
            else -> {
                // Both arguments are ints and are ignored
                p1 as Int
                p2 as Int
                return Unit
            }
        }
    }
}
