/*
 * Handles the accept button of the general prompt. It reports a flow change with true, stores the
 * language pair with the auto-translation manager, and sets auto translation enabled to the
 * inverse of the checkbox. It then notifies the callback and dismisses the dialog.
 */
package app.dialog

import android.content.DialogInterface

import app.analytics3.AnalyticsListener
import app.di5.AppContainer

import com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate.AutoTranslatePromptView

class GeneralPositiveListener(
    val localePair: AutoTranslatePrompt.Content,
    val flowType: AnalyticsListener.FlowType,
    val prompt: AutoTranslatePrompt,
    val promptView: AutoTranslatePromptView,
    val callback: AutoTranslatePrompt.PromptCallback
) : (Any?, Any?) -> Unit {
    override fun invoke(dialogObj: Any?, whichObj: Any?) {
        val dialog = dialogObj as DialogInterface
        val which = whichObj as Int

        val connectionState = AppContainer.getInstance().connectionState
        connectionState.onFlowChanged(
            true,
            localePair.translationLocale.isoCode,
            localePair.sourceLocale.isoCode,
            flowType
        )

        val dontAskAgain = promptView.checkBox.isChecked

        val scheduleProvider = AppContainer.getInstance().scheduleProvider
        val autoTranslationManager = scheduleProvider.autoTranslationManager
        // The pair is stored before the flag is set, so it is kept even when a checked box
        // disables auto translation. Unlike the other buttons, this path sends no DENIED report
        // when the box is checked.
        autoTranslationManager.addPair(localePair.sourceLocale, localePair.translationLocale)
        autoTranslationManager.setAutoTranslationEnabled(!dontAskAgain)

        callback.onPromptDismissed()
        dialog.dismiss()
    }
}
