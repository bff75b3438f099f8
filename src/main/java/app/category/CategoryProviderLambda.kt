/*
 * Runs one of two no-argument actions chosen by kind, each using the single captured value. Kind 1
 * tells a captured action handler that the filters were closed. Any other kind builds and shows
 * the dialog for clearing application data from a settings fragment. In both cases the action
 * returns Unit.
 */
package app.category

import androidx.appcompat.app.AlertDialog
import com.evsanor.pressreader.android.R
import app.category.CategoryAction
import app.auth.CloseDialogListener
import app.ui2.DialogClickListener
import app.settings.viewmodel.SettingsFragment

// No-argument lambdas shared by several call sites, selected by [kind].
class CategoryProviderLambda(
    @JvmField val kind: Int,
    @JvmField val captured: Any
) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        // The captured value must be a one-argument function, or the cast throws.
        1 -> {
            @Suppress("UNCHECKED_CAST")
            (captured as Function1<Any?, Any?>).invoke(CategoryAction.FiltersClosed)
            Unit
        }
        // Shows the dialog for deleting application data.
        else -> {
            // Every kind other than 1 lands here, so the captured value must then be a
            // SettingsFragment.
            val fragment = captured as SettingsFragment
            val activity = fragment.activity
            // A fragment that is not attached to an activity has none, and then no dialog is
            // shown.
            if (activity != null) {
                // The three options appear in the order of these string resources.
                val deleteDataDialog = listOf(R.string.pref_clear_data_cache, R.string.pref_clear_data_cache_and_downloads, R.string.pref_clear_data_full)
                    .map { fragment.getString(it) }
                    .toTypedArray()
                AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert).apply {
                    setTitle(R.string.pref_application_data_management)
                    // The dialog cannot be closed by tapping outside it or pressing back, so one
                    // of its two buttons must be used.
                    setCancelable(false)
                    // Passing -1 leaves every option unchecked when the dialog opens.
                    setSingleChoiceItems(deleteDataDialog, -1, null)
                    setPositiveButton(R.string.btn_delete, DialogClickListener(1, fragment))
                    setNegativeButton(R.string.btn_cancel, CloseDialogListener(1))
                }.create().show()
            }
            Unit
        }
    }
}
