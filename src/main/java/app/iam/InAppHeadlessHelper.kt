/*
 * Turns a settings JSON object into a ParsedResponse and gives out a new ConcurrentHashMap on each
 * construct call. Its companion logs under the "FIAM.Headless" tag, appends values to a
 * StringBuilder, and builds a lazy ViewModel for a Fragment. parse needs the app, session and
 * features objects; getJSONObject throws JSONException when one is missing, so a partial response
 * fails rather than falling back to defaults.
 */
package app.iam

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.cache.policy.ResponseParser
import response.AppSettings
import response.FeatureSettings
import response.ParsedResponse
import response.SessionSettings
import com.google.gson.internal.ObjectConstructor
import kotlin.reflect.KClass
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class InAppHeadlessHelper : ResponseParser, ObjectConstructor<Any> {
    override fun parse(parser: app.factory3.InternalModule, json: JSONObject): ParsedResponse {
        json.optInt("settings_version", 0)
        // Without cache_duration the cache lifetime is 3600 seconds.
        val cacheDuration = json.optInt("cache_duration", 3600)
        val appSection = json.getJSONObject("app")
        // These getString calls only check that each app field exists, throwing JSONException if
        // one is absent; AppSettings is built without their values.
        appSection.getString("status")
        appSection.getString("url")
        appSection.getString("reports_url")
        appSection.getString("ndk_reports_url")
        appSection.optBoolean("update_required", false)
        val appSettings = AppSettings()

        val sessionSection = json.getJSONObject("session")
        val maxCustomExceptions = sessionSection.optInt("max_custom_exception_events", 8)
        val sessionSettings = SessionSettings(maxCustomExceptions)

        val featuresSection = json.getJSONObject("features")
        val collectReports = featuresSection.optBoolean("collect_reports", true)
        val collectAnrs = featuresSection.optBoolean("collect_anrs", false)
        val featureSettings = FeatureSettings(collectReports, collectAnrs)

        // An explicit expires_at wins. Otherwise expiry is now plus cacheDuration seconds in
        // milliseconds, so the default 3600 gives now + 3,600,000 ms. Converting to Long before
        // multiplying keeps large durations from overflowing Int.
        val expiresAt = when {
            json.has("expires_at") -> json.optLong("expires_at")
            else -> System.currentTimeMillis() + cacheDuration.toLong() * 1000L
        }

        return ParsedResponse(expiresAt, appSettings, sessionSettings, featureSettings)
    }

    override fun construct(): Any = ConcurrentHashMap<Any, Any>()

    companion object {
        fun logDebug(msg: String) {
            // The debug and info helpers log only when Log.isLoggable allows that level for the
            // tag, while logWarning always writes.
            if (Log.isLoggable("FIAM.Headless", Log.DEBUG)) Log.d(
                "FIAM.Headless",
                msg
            )
        }

        fun logInfo(msg: String) {
            if (Log.isLoggable("FIAM.Headless", Log.INFO)) Log.i(
                "FIAM.Headless",
                msg
            )
        }

        @JvmStatic
        fun logWarning(msg: String) {
            Log.w("FIAM.Headless", msg)
        }

        fun StringBuilder.appendWithTransform(
            value: Any?,
            transform: ((Any?) -> CharSequence)?
        ) {
            // A non-null transform takes precedence, even for a null value. A null without a
            // transform goes through append(CharSequence?), which writes "null". A Char is
            // appended as a character, and any other value through toString.
            when {
                transform != null -> append(transform.invoke(value))
                value == null -> append(value as CharSequence?)
                value is Char -> append(value)
                value is CharSequence -> append(value)
                else -> append(value.toString())
            }
        }

        fun <VM : ViewModel> Fragment.createViewModel(
            viewModelClass: KClass<VM>,
            storeProducer: () -> ViewModelStore,
            extrasProducer: () -> CreationExtras,
            factoryProducer: () -> ViewModelProvider.Factory
        ): ViewModelLazy<VM> = ViewModelLazy(
            viewModelClass,
            storeProducer,
            factoryProducer,
            extrasProducer
        )
    }
}
