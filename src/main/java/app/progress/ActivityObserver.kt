package app.progress

import android.app.Activity
import android.app.ProgressDialog
import app.ui2.AlertNotificationsKt
import com.evsanor.pressreader.android.R
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

/**
 * Shows the activity's progress dialog while the single runs and dismisses it when the single ends
 * or is disposed; a finishing activity gets no dialog.
 */
class ActivityObserver<T>(private val activity: Activity) : SingleTransformer<T, T> {
    override fun apply(upstream: Single<T>): SingleSource<T> {
        var dialog: ProgressDialog? = null
        return upstream
            .doOnSubscribe {
                if (!activity.isFinishing) {
                    dialog = AlertNotificationsKt.createProgressDialog(activity, activity.getText(R.string.dlg_processing), true, null)
                }
            }
            .doFinally { dialog?.dismiss() }
    }
}
