package app.category

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import com.evsanor.pressreader.android.R
import app.category.CategoryAction
import app.auth.CloseDialogListener
import subscription2.IssueAccessState
import app.radio2.RadioPlayerViewModel
import app.ui2.DialogClickListener
import app.settings.viewmodel.SettingsFragment

// No-argument lambdas shared by several call sites, selected by [kind].
class CategoryProviderLambda(
    @JvmField val kind: Int,
    @JvmField val captured: Any
) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> (captured as PublicationsCategoryFragment).viewModelProvider
        1 -> {
            @Suppress("UNCHECKED_CAST")
            (captured as Function1<Any?, Any?>).invoke(CategoryAction.FiltersClosed)
            Unit
        }
        // A missing issue counts as no access.
        2 -> (captured as IssueAccessState).issue?.isAccessGranted == true
        3 -> {
            val lifecycleOwner = (captured as RadioPlayerViewModel).lifecycleOwner
            // Each call returns a new registry already in RESUMED.
            val registry = LifecycleRegistry(lifecycleOwner)
            registry.setCurrentState(Lifecycle.State.RESUMED)
            registry
        }
        // Shows the dialog for deleting application data.
        else -> {
            val fragment = captured as SettingsFragment
            val activity = fragment.activity
            // Nothing is shown once the fragment has no activity.
            if (activity != null) {
                val deleteDataDialog = listOf(R.string.pref_clear_data_cache, R.string.pref_clear_data_cache_and_downloads, R.string.pref_clear_data_full)
                    .map { fragment.getString(it) }
                    .toTypedArray()
                AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert).apply {
                    setTitle(R.string.pref_application_data_management)
                    // Back press and outside taps can't close it; only the two buttons do.
                    setCancelable(false)
                    // -1 means no option starts out selected.
                    setSingleChoiceItems(deleteDataDialog, -1, null)
                    setPositiveButton(R.string.btn_delete, DialogClickListener(1, fragment))
                    setNegativeButton(R.string.btn_cancel, CloseDialogListener(1))
                }.create().show()
            }
            Unit
        }
    }
}
