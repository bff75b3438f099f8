/*
 * Collects a flow of ConfigSource values only while the lifecycle owner is resumed, and turns the
 * default config holder value into a back press on the fragment's activity.
 */
package app.search3

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

class ResumedCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<ConfigSource>,
    private val fragment: androidx.fragment.app.Fragment
) {

    suspend fun collectWhenResumed() {
        // Collection starts each time the owner reaches RESUMED, is cancelled when it drops below
        // that, and starts again on the next resume; the call suspends until the lifecycle is
        // destroyed.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collect {
                when (it) {
                    ConfigSource.DefaultConfigHolder.INSTANCE -> {
                        val activity = fragment.activity
                        // If the fragment is detached its activity is null, and the value is
                        // dropped without a back press.
                        activity?.onBackPressed()
                    }
                }
            }
        }
    }
}
