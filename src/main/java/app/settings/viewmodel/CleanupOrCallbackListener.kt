/*
 * Serves two dialogs by mode: mode 0 treats the payload as the settings fragment and saves the
 * chosen back-issue retention, while any other mode treats it as a callback.
 */
package app.settings.viewmodel

import android.content.DialogInterface
import com.evsanor.pressreader.android.R

class CleanupOrCallbackListener(private val mode: Int, private val payload: Any) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                val fragment = payload as SettingsAllFragment
                // Choice 0 stores -1; choice 2 stores retentionDays[1].
                val days = if (which == 0) -1 else fragment.viewModel.retentionDays[which - 1]
                fragment.viewModel.settingsRepository.setRetentionDays(days)
                // Any value below 1 shows the never-cleanup text.
                val title = if (days < 1) fragment.getString(R.string.cleanup_never) else fragment.getString(R.string.keep_back_issues, days)
                fragment.binding.cleanup.retention.setDescription(title)
                dialog.dismiss()
            }

            else -> {
                // The dialog closes before the callback runs.
                dialog.dismiss()
                val callback = payload as () -> Unit
                callback()
            }
        }
    }
}
