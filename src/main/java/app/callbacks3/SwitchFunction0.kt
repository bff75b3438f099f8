/*
 * Puts several unrelated zero-argument actions behind one function type, choosing the action by
 * kind and casting target to match. Kinds 0 and 4 read values from fragment arguments and return
 * them, while 2 and 5 run callbacks and return Unit. Any other kind, including 1 and 3, opens the
 * back-issue cleanup choice dialog for a SettingsFragment.
 */
package app.callbacks3

import androidx.appcompat.app.AlertDialog
import app.books2.BookItem
import app.details.Event
import app.settings.viewmodel.CleanupOrCallbackListener
import app.settings.viewmodel.SettingsFragment
import com.evsanor.pressreader.android.R
import publications.ui.PublicationsFragment

class SwitchFunction0(private val kind: Int, private val target: Any) : () -> Any {
    override fun invoke(): Any {
        when(kind) {
            0 -> return (target as BookReaderFragment).requireArguments().getSerializable("book") as BookItem
            2 -> {
                (target as (Event.ReadIssueRequested) -> Unit).invoke(
                    Event.ReadIssueRequested(2, false)
                )
                return Unit
            }
            // Returns false both when the flag is absent and when the fragment has no arguments.
            4 -> return (target as PublicationsFragment).arguments?.getBoolean("fromOnboarding", false) ?: false
            5 -> {
                (target as () -> Any?).invoke()
                return Unit
            }
            else -> {
                val settings = (target as SettingsFragment)
                val activity = settings.activity
                // A fragment with no activity gets no dialog, and Unit is still returned.
                if (activity != null) {
                     val options = mutableListOf(
                        settings.getString(R.string.cleanup_never)
                    )
                    options.addAll(settings.viewModel.keepBackIssuesOptions.map { settings.getString(R.string.keep_back_issues, it) })

                    AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert).apply {
                        setTitle(R.string.pref_cleanup)
                        // The checked row is shifted by one because row 0 is the never entry. With
                        // options [7, 14, 30] and a stored 14, the index is 1 + 1 = 2, and a
                        // stored value that is not in the list gives -1 + 1 = 0, which selects
                        // never.
                        setSingleChoiceItems(
                            options.toTypedArray(),
                            settings.viewModel.keepBackIssuesOptions.indexOf(settings.viewModel.preferences.getKeepBackIssues()) + 1,
                            CleanupOrCallbackListener(
                                0,
                                settings
                            )
                        )
                    }.create().show()
                }
                return Unit
            }
        }
    }
}
