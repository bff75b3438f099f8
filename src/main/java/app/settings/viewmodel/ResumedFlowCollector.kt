/*
 * Shows or hides the fragment's progress dialog from a Boolean flow, collecting only while
 * resumed; leaving RESUMED cancels collection, which restarts on resume, and collectLatest cancels
 * handling of a superseded value.
 */
package app.settings.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun LifecycleOwner.collectWhenResumed(flow: Flow<Boolean>, fragment: SettingsAllFragment) {
    repeatOnLifecycle(Lifecycle.State.RESUMED) {
        flow.collectLatest { showSettingsProgress ->
            when (showSettingsProgress) {
                true -> fragment.showProgressDialog()
                false -> fragment.dismissProgress()
            }
        }
    }
}
