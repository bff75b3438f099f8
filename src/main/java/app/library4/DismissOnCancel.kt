/*
 * Closes any dialog that is cancelled by dismissing it.
 */
package app.library4

import android.content.DialogInterface

class DismissOnCancel : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
