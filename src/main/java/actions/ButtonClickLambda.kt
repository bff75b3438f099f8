package actions

import android.content.DialogInterface

/** Compiler-made dialog button listener: the button (kind 1: cancel) closes the dialog. */
class ButtonClickLambda(val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
