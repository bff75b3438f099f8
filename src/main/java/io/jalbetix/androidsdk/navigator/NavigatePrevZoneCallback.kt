package io.jalbetix.androidsdk.navigator

/**
 * Callback for zone navigation (previous).
 */
internal object NavigatePrevZoneCallback : (Boolean?, Exception?) -> Unit {
    /**
     * Stateless singleton, so one instance serves every previous-zone call.
     */
    override fun invoke(success: Boolean?, exception: Exception?) {
        // Zone navigation completion handled silently
    }
}
