package dialogs

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Runs onAvailable when the device has a network connection and onUnavailable otherwise.
 */
class ConnectionCheck(private val context: Context) {
    var onAvailable: (() -> Unit)? = null
    var onUnavailable: (() -> Unit)? = null

    fun start() {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val capabilities = manager?.getNetworkCapabilities(manager.activeNetwork)
        if (capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) {
            onAvailable?.invoke()
        } else {
            onUnavailable?.invoke()
        }
    }
}
