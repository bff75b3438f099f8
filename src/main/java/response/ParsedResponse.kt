package response

/**
 * A parsed settings response ([app.cache.policy.ResponseParser]): when it expires (epoch milliseconds) and its app,
 * session and feature sections.
 */
data class ParsedResponse(
    val expiresAt: Long,
    val appSettings: AppSettings,
    val sessionSettings: SessionSettings,
    val featureSettings: FeatureSettings
)
