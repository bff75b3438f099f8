package app.account

import android.content.DialogInterface
import android.os.Bundle
import app.di5.AppContainer
import app.navigation2.Navigator2

/**
 * The forgot-password button of the e-mail-in-use dialog: the dialog closes and the sign-in
 * dialog opens on password recovery. kind is 0, the only kind; target is the ErrorDialogHandler.
 */
class DialogActionListener(val kind: Int, val target: Any) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val handler = target as ErrorDialogHandler
        val args = Bundle().apply { putBoolean("recovery_password", true) }
        AppContainer.getInstance().getNavigationController()
            .openAuthorization(Navigator2.HostLookup.findRouter(handler.userInfoView.context), args)
    }
}
