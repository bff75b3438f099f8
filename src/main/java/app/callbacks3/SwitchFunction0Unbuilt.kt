package app.callbacks3

import androidx.appcompat.app.AlertDialog
import app.account.UserInfoErrorHandler
import app.settings.viewmodel.CleanupOrCallbackListener
import app.settings6.SettingsFragment
import com.evsanor.pressreader.android.R

// Branches of SwitchFunction0's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 1 (user info error close), 3 (a compose state read) and the else (settings keep-back-issues dialog); built: 0 (BookReaderFragment)
            1 -> {
                (target as UserInfoErrorHandler).closeable.close()
                return Unit
            }
            3 -> return ((target as g8.f_2).s as androidx.compose.runtime.State<*>).value as p8.h_2
            else -> {
                val settings = (target as SettingsFragment)
                val activity = settings.activity
                // No dialog is shown once the fragment is detached from its activity.
                if (activity != null) {
                     // "Never" sits at index 0, so each keep option is shifted by one.
                     val options = mutableListOf(
                        settings.getString(R.string.cleanup_never)
                    )
                    options.addAll(settings.viewModel.keepBackIssuesOptions.map { settings.getString(R.string.keep_back_issues, it) })

                    AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert).apply {
                        setTitle(R.string.pref_cleanup)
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
