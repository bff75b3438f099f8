/*
 * Mirrors a Boolean flow into the reading toggle while the owner is resumed; collection stops
 * below RESUMED, restarts on each resume, and collectLatest drops stale values.
 */
package app.settings.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

private suspend fun LifecycleOwner.collectCheckboxWhenResumed(flow: Flow<Boolean>, fragment: SettingsAllFragment) {
    repeatOnLifecycle(Lifecycle.State.RESUMED) {
        flow.collectLatest { isOn ->
            fragment.binding.reading.toggle.isChecked = isOn
        }
    }
}
