/*
 * Routes a dialog button press to one of several actions chosen by kind, casting target to the
 * type that kind expects. The index of the pressed button is ignored. Kinds 0 to 3 are matched
 * explicitly, and any other value falls through to the OrderHelper branch.
 */
package app.callbacks3

import android.content.DialogInterface
import app.ui2.ErrorEvent
import app.ui2.OrderHelper
import app.navigation2.Navigator2
import publications.ui.PublicationDetailsFragment

class DialogClickListener2
    (private val kind: Int, private val target: Any?) :
    DialogInterface.OnClickListener {
    override fun onClick(
        dialog: DialogInterface,
        which: Int
    ) {
        when(kind) {
            // Runs the action before dismissing, whereas kinds 1, 2 and the default dismiss first.
            0 -> {
                (target as LocatorAction).invoke()
                dialog.dismiss()
            }
            1 -> {
                dialog.dismiss()
                (target as PublicationDetailsFragment).viewModel.showPermissionPrompt(false)
            }
            // With a null target this only dismisses.
            2 -> {
                dialog.dismiss()
                (target as Runnable?)?.run()
            }
            // This branch does not call dismiss itself.
            3 -> (target as ErrorEvent).negativeAction.callback?.run()
            else -> {
                (target as OrderHelper).htmlLogger.reset()
                dialog.dismiss()
                Navigator2.openLocalStore(target.router, target.activity)
            }
        }
    }
}
