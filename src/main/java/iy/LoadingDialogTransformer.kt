package iy

import android.app.Activity
import android.app.ProgressDialog
import com.evsanor.pressreader.android.R
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

/**
 * Shows a loading dialog over the activity from subscription until the request ends (success,
 * error or dispose). No activity, or a finishing one, shows nothing.
 */
class LoadingDialogTransformer<T>(private val activity: Activity?) : SingleTransformer<T, T> {
    override fun apply(upstream: Single<T>): SingleSource<T> {
        var dialog: ProgressDialog? = null
        return upstream
            .doOnSubscribe {
                if (activity != null && !activity.isFinishing) {
                    @Suppress("DEPRECATION")
                    dialog = ProgressDialog.show(activity, null, activity.getString(R.string.loading_dialog_message), true)
                }
            }
            .doFinally { dialog?.dismiss() }
    }
}
