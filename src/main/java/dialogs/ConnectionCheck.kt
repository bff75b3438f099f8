package dialogs

import android.content.Context

/**
 * Runs onAvailable when the device has a network connection and onUnavailable otherwise.
 */
class ConnectionCheck(private val context: Context) {
    var onAvailable: (() -> Unit)? = null
    var onUnavailable: (() -> Unit)? = null

    fun start() {
        // The app's own connectivity check (the active network's connected state, offline mode off).
        if (app.ui2.NetworkUtils.isConnected()) {
            onAvailable?.invoke()
        } else {
            onUnavailable?.invoke()
        }
    }
}
