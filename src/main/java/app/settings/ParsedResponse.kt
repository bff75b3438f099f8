package app.settings

/**
 * A settings response as its parsers read it: when it expires (epoch ms) and its app, session and
 * feature sections.
 */
class ParsedResponse(
    val expiresAt: Long,
    val appSettings: AppSettings,
    val sessionSettings: SessionSettings,
    val featureSettings: FeatureSettings
)

/** The "app" section: the parsers keep none of its fields. */
class AppSettings

/** The "session" section: how many custom exception events a session keeps. */
class SessionSettings(val maxCustomExceptions: Int)

/** The "features" section: whether reports and ANRs are collected. */
class FeatureSettings(val collectReports: Boolean, val collectAnrs: Boolean)
