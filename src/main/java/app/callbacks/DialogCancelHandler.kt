package app.callbacks

import android.content.DialogInterface
import app.auth.AuthorizationHandler

/**
 * The Cancel button of the sign-in dialogs: pressing it ends the sign-in the same way as cancelling
 * the dialog does ([AuthorizationHandler.onDialogCancelled]); [kind] names the call site.
 */
class DialogCancelHandler(@JvmField val kind: Int, @JvmField val target: Any?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        (target as AuthorizationHandler).onDialogCancelled()
    }
}
