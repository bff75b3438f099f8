/*
 * Guards opening a downloaded issue offline against expired licenses and against a device clock
 * set back. checkOfflineAccess grants at once, renews online, or refuses with a dialog, and the
 * renewal result goes to AccessPermissionHandler. recordLastTime and isClockRolledBack share one
 * stored timestamp: the first keeps the latest time seen, and the second reports a rollback when
 * that time is ahead of now.
 */
@file:JvmName("TimeGuardKt")

package app.ui2

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit
import app.async.ResultAdapter
import app.callbacks3.AnalyticsFunction
import app.data.RenewLicenseTask
import app.di5.AppContainer
import app.feed4.CallbackAdapter2
import app.library.LibraryItem
import app.dialog2.ProcessingTransformer
import app.ui.callbacks.TimeoutActivity
import com.evsanor.pressreader.android.R
import java.util.Calendar
import kotlin.math.max

internal fun checkOfflineAccess(
    activity: Activity,
    compositeDisposable: io.reactivex.disposables.CompositeDisposable?,
    newspaper: ILibraryNewspaper,
    onGranted: () -> Unit
) {
    // A newspaper that is not a LibraryItem returns without calling onGranted.
    if (newspaper !is LibraryItem) return

    // With offline use disabled, or with a valid license and no clock rollback, access is granted
    // directly.
    if (AppContainer.getInstance().appConfiguration.settings.offlineEnabled
        && (newspaper.expiryDate?.before(Calendar.getInstance().time) == true || isClockRolledBack(activity))) {
        if (NetworkUtils.isConnected()) {
            // Renewal runs on the io scheduler and delivers on the main thread; errors pass
            // through the doOnError hook and then reach the handler with a null item.
            val renewal = io.reactivex.internal.operators.single.SingleFromCallable(RenewLicenseTask(1, newspaper))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(ProcessingTransformer<Any?>(activity))
            val mapped = io.reactivex.internal.operators.single.SingleDoOnError(renewal, ResultAdapter(26, AnalyticsFunction(6)))
            val observer = io.reactivex.internal.observers.BiConsumerSingleObserver<Any?> { item, error -> AccessPermissionHandler(activity, newspaper, onGranted)(item as app.library.LibraryItem?, error) }
            mapped.subscribe(observer)
            // Adding the observer lets the caller's disposable cancel a renewal still in flight;
            // with a null container, the renewal runs to completion.
            compositeDisposable?.add(observer)
        } else {
            // Offline with an expired license, only this message is shown and onGranted is not
            // called.
            AlertDialog.Builder(
                activity,
                R.style.Theme_Pressreader_Info_Dialog_Alert
            ).setMessage(R.string.read_expired_offline)
                .setPositiveButton(R.string.btn_ok, app.comments.DialogDismissListener(1))
                .show()
        }
    } else {
        onGranted()
    }
}

/**
 * Stores the latest time seen so far, so that a clock set back can be detected later.
 */
internal fun recordLastTime(activity: TimeoutActivity) {
    activity.apply {
        getSharedPreferences("lasttime", 0).edit {
            // The stored value never decreases. With 1000 stored and a current time of 900, 1000
            // is kept, and isClockRolledBack reports a rollback until the time passes 1000 again.
            putLong(
                "_",
                max(
                    getSharedPreferences("lasttime", 0).getLong(
                        "_",
                        System.currentTimeMillis()
                    ), System.currentTimeMillis()
                )
            )
        }
    }
}

/**
 * True when the stored time lies in the future, i.e. the device clock was set back.
 */
internal fun isClockRolledBack(context: Context): Boolean {
    // With no stored value, the default is the current time, so the result is false.
    return context.getSharedPreferences("lasttime", 0)
        .getLong("_", System.currentTimeMillis()) > System.currentTimeMillis()
}
