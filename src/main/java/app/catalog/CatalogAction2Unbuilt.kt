package app.catalog

import androidx.appcompat.app.AlertDialog
import app.authorization.DismissClickListener
import publications.ui.PublicationsFragment
import app.settings.viewmodel.SettingsFragment
import app.settings.ShowTipsClickListener
import com.evsanor.pressreader.android.R

// Branches of CatalogAction2's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 2, 3, else

            2 -> {
                (content as () -> Unit).invoke(); Unit
            }
            3 -> {
                (content as PublicationsFragment).argsBundle.containsKey("IS_HOME") && content.argsBundle.getBoolean(
                "IS_HOME"
            )
            }
            else -> {
                val act = (content as SettingsFragment).activity
                // The activity is null when the fragment is detached. Then no dialog is shown and
                // the result is still Unit.
                if (act != null) {
                    val theme = AlertDialog.Builder(act, R.style.Theme_Pressreader_Info_Dialog_Alert)
                    // The format argument appears in the message only when formatted tips are
                    // enabled.
                    theme.setMessage(if (content.tipsSettings().useFormattedTips) content.getString(R.string.pref_tips_formatted, content.tipsSettings().tipsFormat.argument()) else content.getString(R.string.pref_tips))
                    theme.setTitle(R.string.dlg_show_tips)
                    theme.setPositiveButton(R.string.btn_yes, ShowTipsClickListener(content))
                    theme.setNegativeButton(R.string.btn_no, DismissClickListener(1))
                    theme.show()
                }
                Unit
            }
