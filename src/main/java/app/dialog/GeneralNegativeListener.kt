/*
 * Handles the decline button of the general prompt. It reports a flow change with false as the
 * first argument, where the accept button passes true. It then passes the checkbox state to
 * reportUserChoice, notifies the callback that the prompt was dismissed, and closes the dialog.
 */
package app.dialog

import android.content.DialogInterface

import app.analytics3.AnalyticsListener
import app.di5.AppContainer

import com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate.AutoTranslatePromptView

class GeneralNegativeListener(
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
        // The target language code is passed before the source language code, which is the reverse
        // of the order in Content.
        connectionState.onFlowChanged(
            false,
            localePair.translationLocale.isoCode,
            localePair.sourceLocale.isoCode,
            flowType
        )

        val dontAskAgain = promptView.checkBox.isChecked
        prompt.reportUserChoice(dontAskAgain)
        callback.onPromptDismissed()
        dialog.dismiss()
    }
}
