/*
 * Receives the Play Install Referrer setup result. Whatever the response code, it first records in
 * the handler's preferences that the lookup has run. Only on OK does it read the referrer and pass
 * it to DeepLinkHandler.handleInstallReferrer. It then closes the client connection.
 */
package installreferrer

import androidx.core.content.edit
import logging.Logger
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

class InstallReferrerListener(val handler: DeepLinkHandler, val referrerClient: InstallReferrerClient) : InstallReferrerStateListener {
    override fun onInstallReferrerSetupFinished(i: Int) {
        handler.apply {
            preferencesHolder.sharedPreferences.edit {
                // This is written before the response code is checked, so failed setups also count
                // as having run.
                putBoolean("installRefererHasRun", true)
            }
            referrerClient.apply {
                // Response codes other than OK skip straight to endConnection.
                when (i) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        try {
                            // Any failure while reading the referrer or handling it is caught
                            // below, so endConnection still runs.
                            var referrer = installReferrer.installReferrer

                            // Inside handler.apply, application resolves to the handler's
                            // application.
                            DeepLinkHandler.handleInstallReferrer(handler, referrer, application)

                        } catch (ex: Throwable) {
                            Logger.apply {
                                tag = "InstallReferrerReceiver"
                                logError(ex)
                            }
                        }
                    }
                }
                endConnection()
            }
        }
    }

    /**
     * A disconnect is ignored, and no reconnection is attempted.
     */
    override fun onInstallReferrerServiceDisconnected() {

    }
}
