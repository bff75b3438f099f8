/*
 * Turns a dialog button click into a one-time switch to a feedback prompt. The first click
 * dismisses the current dialog and opens a yes/no dialog asking to send feedback with logs. A
 * shared MutableRef flag stops any later click from opening it again.
 */
package app.auth

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.dialog.DialogClickListener
import app.ui2.MutableRef
import com.evsanor.pressreader.android.R
import feedback.FeedbackDialogListener

/**
 * Type TYPE_DIALOG_HOST (the one built): context must be an AuthDialogHost and listener a
 * MutableRef<Boolean>.
 */
class DialogClickListener2(val type: Int, val context: Any, val listener: Any) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        when (type) {
            TYPE_DIALOG_HOST -> {
                // These casts throw ClassCastException if context is not a DialogHost or listener
                // is not a MutableRef.
                val v = context as app.ui2.DialogHost
                val clickedAlready = listener as MutableRef<Boolean>
                if (!clickedAlready.value) {
                    // The flag is set before dismissing and is never reset here, so repeated
                    // clicks that share this ref are ignored.
                    clickedAlready.value = true
                    dialogInterface.dismiss()
                    val appContext = v.context
                    val dialog = AlertDialog.Builder(appContext,
                            R.style.Theme_Pressreader_Info_Dialog_Alert)
                    dialog.setTitle(R.string.more_send_us_feedback)
                    dialog.setMessage(R.string.more_send_us_feedback_logs)
                    dialog.setPositiveButton(R.string.btn_yes, FeedbackDialogListener(appContext, 0))
                    dialog.setNegativeButton(R.string.btn_no, DialogClickListener(2, appContext))
                    dialog.show()
                }
            }

        }

    }

    companion object {

        const val TYPE_DIALOG_HOST = 0
    }

}
