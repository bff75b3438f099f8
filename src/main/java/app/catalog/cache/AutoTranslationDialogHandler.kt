/*
 * Acts as a single function object whose behaviour is picked by the type code given at
 * construction, with the three untyped constructor values read differently per branch. Type 0
 * takes a Boolean: when true it wraps owner, read as a list of newspapers, in a ready Single;
 * otherwise it observes the repository's lazily held catalog with view as the filter. Any other
 * type takes a language pair and shows a confirmation dialog whose positive button removes that
 * pair through a listener bound to the settings fragment, layout and pair view.
 */
package app.catalog.cache

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import app.autotranslate.settings.AutoTranslateSettingsFragment
import app.autotranslate.settings.RemoveLanguagePairListener
import app.devicemanagement.DismissOnClickListener
import app.translation.LanguagePair
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.settings.ui.view.AutoTranslationPairSettingsView
import java.util.Locale

class AutoTranslationDialogHandler(
        private val owner: Any?,
        private val container: Any?,
        private val view: Any?,
        private val type: Int
) : (Any?) -> Any {
    /**
     * The casts in each branch throw ClassCastException when the constructor values do not match
     * the type code, so callers must pair the code with the right arguments.
     */
    override fun invoke(input: Any?): Any = when (type) {
        0 -> {
            val hasFilter = input as Boolean
            if (hasFilter) {
                io.reactivex.Single.just(owner as ArrayList<Newspaper>)
                        } else {
                (container as LatestIssuesRepository).lazyCatalog.value!!.observe(view as NewspaperFilter)
            }
        }
        else ->{
            val pair = input as LanguagePair
            // Display names use the default locale, and the listener gets the target language name
            // before the source name.
            val removeLanguagePairListener =
                RemoveLanguagePairListener(
                    owner as AutoTranslateSettingsFragment,
                    Locale(pair.to).displayName,
                    Locale(pair.from).displayName,
                    pair,
                    container as LinearLayoutCompat,
                    view as AutoTranslationPairSettingsView
                )
            val dialog = AlertDialog.Builder(
                owner.requireContext(),
                R.style.Theme_Pressreader_Info_Dialog_Alert
            )
            dialog.setTitle(R.string.pref_auto_translate_delete_alert_title)
            val fromTo = owner.getString(
                R.string.pref_auto_translate_from_to_option,
                Locale(pair.from).displayName,
                Locale(pair.to).displayName
            )
            dialog.setMessage(
                app.text.util.DeviceInfo.applyArrowSpan(
                    owner.requireContext(),
                    fromTo
                )
            )
            dialog.setPositiveButton(
                owner.getString(R.string.pref_auto_translate_delete_alert_positive_button),
                removeLanguagePairListener
            )
            dialog.setNegativeButton(
                owner.getString(R.string.pref_auto_translate_delete_alert_negative_button),
                DismissOnClickListener(1)
            )
            dialog.create().show()
        }
    }
}
