/*
 * While the lifecycle owner is resumed, each (position, duration) pair is written to the timeline
 * bar and to the elapsed and remaining time labels, with collection restarting each time the owner
 * returns to RESUMED.
 */
package app.radio2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

class ProgressCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val progressFlow: Flow<Pair<Number, Number>>,
    private val fragment: RadioFragment
) {
    suspend fun collect() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            ProgressStateCollector(progressFlow, fragment).collect()
        }
    }

    private class ProgressStateCollector(
        private val progressFlow: Flow<Pair<Number, Number>>,
        private val fragment: RadioFragment
    ) {
        suspend fun collect() {
            progressFlow.collect { ProgressUpdater(fragment).invoke(it) }
        }

        private class ProgressUpdater(
            private val fragment: RadioFragment
        ) : suspend (Pair<Number, Number>) -> Unit {
            override suspend fun invoke(progress: Pair<Number, Number>) {
                val binding = fragment.binding
                // Both values are truncated to Int before comparison and formatting.
                val position = progress.first.toInt()
                val duration = progress.second.toInt()
                // A position beyond the timeline max leaves the bar and elapsed label unchanged,
                // but the remaining time below still updates.
                if (position <= binding.timeline.max) {
                    binding.timeline.progress = position
                    binding.elapsedTime.text = RadioFragment.formatTime(position)
                }
                // Clamped at zero: position 130 with duration 120 shows formatTime(0).
                binding.leftTime.text = RadioFragment.formatTime(maxOf(0, duration - position))
            }
        }
    }
}
