package response

/**
 * The "features" section of a settings response: whether crash reports and ANRs are collected.
 */
data class FeatureSettings(val collectReports: Boolean, val collectAnrs: Boolean)
