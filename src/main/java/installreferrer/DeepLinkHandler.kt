/*
 * Turns an install referrer string into at most one saved preference value. The referrer is parsed
 * as URL parameters and tested in a fixed order: a string resource named from utm_source, then a
 * URL-decoded jwt, then a URL-decoded activation_device_id, then the raw referrer if it begins
 * with the deep-link host. The first match wins and is written to the private SharedPreferences
 * file named by AppConfig.databaseName. That file is opened once per handler, through its
 * PreferencesHolder.
 */
package installreferrer

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.core.content.edit
import app.device.AppConfig
import logging.Logger
import app.util.UrlParams
import com.evsanor.pressreader.android.PressReaderApplication
import com.evsanor.pressreader.android.R
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class DeepLinkHandler(val application: PressReaderApplication) {
    val preferencesHolder = PreferencesHolder(application)

    /**
     * Being inner, each holder keeps a reference to its DeepLinkHandler; its own application
     * parameter shadows the outer property.
     */
    inner class PreferencesHolder(application: PressReaderApplication) {
        val sharedPreferences: SharedPreferences = application.getSharedPreferences(
            AppConfig.databaseName, Context.MODE_PRIVATE
        )
    }

    companion object {
        /**
         * The handler supplies the preferences and the application supplies the resources.
         */
        fun handleInstallReferrer(handler: DeepLinkHandler, referrer: String, application: PressReaderApplication) {
            with(Logger) {
                // This sets the tag on Logger itself, so it stays set after this call returns.
                tag = "DeepLink"
                // The referrer may carry an access token, which must not reach the log
                log("InstallReferrer ${if (referrer.contains("jwt")) "<redacted>" else referrer}")
                // An empty referrer is still logged but stores nothing.
                if (!TextUtils.isEmpty(referrer)) {
                    val resources = application.resources
                    var affiliationKey: String?
                    var params = UrlParams.parse(referrer)

                    // With utm_source=foo the key is "affiliation_foo"; if utm_source is absent,
                    // the null becomes "affiliation_null".
                    affiliationKey = "affiliation_" + params["utm_source"] //UTM->source
                    // getIdentifier returns 0 when no string resource has that name, which is what
                    // the next branch tests.
                    var affiliationResId = resources.getIdentifier(affiliationKey, "string", application.packageName)

                    handler.preferencesHolder.apply {
                        // The branches exclude each other: a referrer with a matching utm_source
                        // and a jwt saves only the affiliation.
                        if (affiliationResId != 0) {
                            val affiliation = resources.getString(affiliationResId)
                            // The core-ktx edit block applies the change asynchronously by
                            // default.
                            sharedPreferences.edit {
                                putString("savedAffiliation", affiliation)
                            }

                        } else if (params.containsKey("jwt")) {
                            try {
                                val jwt = URLDecoder.decode(params["jwt"], "UTF-8")
                                sharedPreferences.edit {
                                    putString("radiantAccessToken", jwt)
                                }
                            } catch (ex: UnsupportedEncodingException) {
                                // If decoding fails, the error is logged and no token is saved.
                                logError(ex)
                            }
                        } else if (params.containsKey("activation_device_id")) {
                            try {
                                val activationDeviceId = URLDecoder.decode(params["activation_device_id"], "UTF-8")
                                sharedPreferences.edit {
                                    putString("activationDeviceId", activationDeviceId)
                                }
                            } catch (ex: UnsupportedEncodingException) {
                                logError(ex)
                            }
                        } else if (referrer.startsWith(application.getString(R.string.deeplink_host))) {
                            sharedPreferences.edit {
                                putString("installDeepLink", referrer)
                            }
                        }
                    }
                }
            }
        }
    }
}
