/*
 * feeds each value of a state flow to the fragment's inner collector body; repeatOnLifecycle
 * cancels collection when the owner leaves RESUMED, restarts it on return, and suspends until
 * destruction
 */
package app.paymentflow.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.StateFlow

internal class ResumedCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: StateFlow<Any?>,
    private val fragment: PremiumLandingFragment
) {
    // collects the flow only while the owner is resumed
    internal suspend fun collect() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collect(ResumedInnerCollectorBody(null, fragment))
        }
    }
}
