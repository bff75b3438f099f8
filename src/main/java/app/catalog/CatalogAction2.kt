package app.catalog

import androidx.appcompat.app.AlertDialog
import app.callbacks3.BookReaderFragment
import app.authorization.DismissClickListener
import publications.ui.PublicationsFragment
import app.settings.viewmodel.SettingsFragment
import app.settings.ShowTipsClickListener
import com.evsanor.pressreader.android.R

// Several small no-argument lambdas, selected by id.
class CatalogAction2(val arity: Int, val content: Any?) : () -> Any? {
    /**
     * Each id casts content to the type that id expects, so a mismatched id and content throws
     * ClassCastException.
     */
    override fun invoke(): Any? {
        return when (arity) {
            0 -> {
                (content as (CatalogAction) -> Unit)(CatalogAction.OnFiltersClosed); Unit
            }
            1 -> {
                (content as BookReaderFragment).argsBundle.getBoolean("is_sample", false)
            }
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
        }
    }
}
