/*
 * Dialog click listener that dismisses the dialog, then for kind 0 runs the target as a nullable
 * Runnable, and for any other kind casts it to OrderHelper and calls proceed(false).
 */
package app.fragments

import android.content.DialogInterface
import app.ui2.OrderHelper

class DialogButtonListener(
    private val kind: Int,
    private val target: Any?
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                // alert ok
                dialog.dismiss()
                (target as Runnable?)?.run()
            }
            else -> {
                // callback ok
                val helper = target as OrderHelper
                dialog.dismiss()
                helper.proceed(false)
            }
        }
    }
}
