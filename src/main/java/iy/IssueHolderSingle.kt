package iy

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import com.evsanor.pressreader.android.R
import io.reactivex.Completable

/**
 * Wraps a request in a progress dialog: the dialog shows on subscription and closes when the request
 * completes, fails or is disposed. A finishing activity shows nothing.
 */
class IssueHolderSingle(private val context: Context) {
    fun wrap(completable: Completable): Completable {
        var dialog: ProgressDialog? = null
        return completable
            .doOnSubscribe {
                if ((context as? Activity)?.isFinishing != true) {
                    @Suppress("DEPRECATION")
                    dialog = ProgressDialog.show(context, null, context.getString(R.string.loading_dialog_message), true)
                }
            }
            .doFinally { dialog?.dismiss() }
    }
}
