/*
 * Shows an ErrorEvent in a platform alert dialog, with button labels taken from its two actions
 * and clicks and cancel handled by listeners that receive the event.
 */
package app.ui2

import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import app.articlepreview.CancelListener
import app.callbacks3.DialogClickListener
import app.callbacks3.DialogClickListener2

/**
 * Shows the error event in an alert dialog
 */

fun ErrorEvent.showErrorDialog(activity: FragmentActivity?) {

    // A null or finishing activity shows nothing, so the error is dropped.
    if (activity != null && !activity.isFinishing) {
        AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveAction.name, DialogClickListener(3, this))
                .setNegativeButton(negativeAction.name, DialogClickListener2(3, this))
                .setOnCancelListener(CancelListener(1, this))
                .show()
    }
}
