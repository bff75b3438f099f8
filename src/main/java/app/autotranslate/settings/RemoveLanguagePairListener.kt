/*
 * Confirms the removal of a language pair. It records a settings-flow navigation event for the two
 * languages, removes the pair from the manager, then drops the row from its container and
 * dismisses the dialog.
 */
package app.autotranslate.settings

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import app.analytics3.AnalyticsListener.FlowType
import app.translation.LanguagePair

internal class RemoveLanguagePairListener(
    private val fragment: AutoTranslateSettingsFragment,
    private val sourceLanguage: String?,
    private val targetLanguage: String?,
    private val languagePair: LanguagePair,
    private val container: LinearLayoutCompat,
    private val pairView: View,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        fragment.viewModel.run {
            // Both language strings must be non-null; otherwise !! throws here, before anything is
            // removed.
            analyticsService.onFlowNavigated(
                from = sourceLanguage!!,
                to = targetLanguage!!,
                flowType = FlowType.SETTINGS,
            )
            autoTranslationRepository.removeAutoTranslationLanguagePair(languagePair)
        }
        container.removeView(pairView)
        dialog?.dismiss()
    }
}
