package app.ui.callbacks

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.di5.AppContainer
import app.settings6.SettingsFragment

/**
 * Marks the notification service as no longer stopped when a settings fragment goes away.
 */
class FragmentUntrackingListener : (Any?, Any?) -> Any? {
    @Suppress("UNUSED_VARIABLE")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val fm = p1 as FragmentManager
        val f = p2 as Fragment
        // Mirrors the tracking listener: only a SettingsFragment clears stopped and records the
        // time.
        if (f is SettingsFragment) {
            AppContainer.instance.getNotificationService().apply {
                this.stopped = false
                this.lastActivityTime = System.currentTimeMillis()
            }
        }
        return Unit
    }
}
