/*
 * Handles the positive button of the limit-reached prompt. It records the checkbox choice through
 * reportUserChoice just like the decline button does, then asks the callback for an upgrade.
 */
package app.dialog

import android.content.DialogInterface

import com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate.AutoTranslatePromptView

class LimitReachedPositiveListener(
    val prompt: AutoTranslatePrompt,
    val promptView: AutoTranslatePromptView,
    val callback: AutoTranslatePrompt.PromptCallback
) : (Any?, Any?) -> Unit {
    override fun invoke(dialogObj: Any?, whichObj: Any?) {
        val dialog = dialogObj as DialogInterface
        val which = whichObj as Int

        val dontAskAgain = promptView.checkBox.isChecked
        prompt.reportUserChoice(dontAskAgain)

        // This is the only button that calls onUpgradeRequested instead of onPromptDismissed.
        callback.onUpgradeRequested()
        dialog.dismiss()
    }
}
