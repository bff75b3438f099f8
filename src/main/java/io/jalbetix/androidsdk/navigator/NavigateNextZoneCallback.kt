package io.jalbetix.androidsdk.navigator

/**
 * Callback for zone navigation (next).
 */
internal object NavigateNextZoneCallback : (Boolean?, Exception?) -> Unit {
    /**
     * Stateless singleton, so one instance serves every next-zone call.
     */
    override fun invoke(success: Boolean?, exception: Exception?) {
        // Zone navigation completion handled silently
    }
}
