/*
 * Handles the decline button of the limit-reached prompt. It passes the checkbox state to
 * reportUserChoice, notifies the callback that the prompt was dismissed, and closes the dialog,
 * with no flow-change report.
 */
package app.dialog

import android.content.DialogInterface

import com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate.AutoTranslatePromptView

class LimitReachedNegativeListener(
    val prompt: AutoTranslatePrompt,
    val promptView: AutoTranslatePromptView,
    val callback: AutoTranslatePrompt.PromptCallback
) : (Any?, Any?) -> Unit {
    override fun invoke(dialogObj: Any?, whichObj: Any?) {
        val dialog = dialogObj as DialogInterface
        val which = whichObj as Int

        val dontAskAgain = promptView.checkBox.isChecked
        prompt.reportUserChoice(dontAskAgain)
        callback.onPromptDismissed()
        dialog.dismiss()
    }
}
