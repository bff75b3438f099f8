package response

import app.settings.AppSettings
import app.settings.FeatureSettings
import app.settings.SessionSettings

/**
 * A parsed settings response and the time (epoch milliseconds) until which it may be used.
 */
class ParsedResponse(
    @JvmField val expiresAtMillis: Long,
    @JvmField val appSettings: AppSettings,
    @JvmField val sessionSettings: SessionSettings,
    @JvmField val featureSettings: FeatureSettings,
)
