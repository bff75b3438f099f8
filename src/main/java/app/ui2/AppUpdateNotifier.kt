/*
 * Checks for an app update through Play Core when created, listens to install progress and reports
 * it in snackbars anchored on the main activity's title view. The init block requests update info
 * asynchronously and hands it to a ProfileActionHandler built around this notifier. A finished
 * download surfaces as a restart snackbar whose action completes the update. A failed install
 * shows a lasting message and logs the error code.
 */
package app.ui2

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import app.di5.AppContainer
import com.facebook.R
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileActionHandler

class AppUpdateNotifier(val activity: MainActivity) : InstallStateUpdatedListener {
    val session = AppContainer.getInstance().userSettings
    /**
     * Passed with every update flow, so the flow's result comes back to the activity under 500.
     */
    val requestCode = 500
    val updateManager: AppUpdateManager
    val staleDurationMillis = 345600000
    val priorityThreshold = 20
    /**
     * Holds the update type of the last flow started, not a request code; it stays 0 until
     * startUpdate runs.
     */
    var pendingRequestCode: Int = 0

    override fun onStateUpdate(state: InstallState) {
        // Only FAILED and DOWNLOADED are handled; every other install state is ignored.
        when (state.installStatus()) {
            InstallStatus.FAILED -> {
                val titleView = activity.findViewById<View>(R.id.title)
                // The snackbar stays until dismissed. Its message view is reached as the first
                // child of the snackbar view, and the cast throws if that layout differs.
                Snackbar.make(
                    titleView,
                    titleView.resources.getText(com.evsanor.pressreader.android.R.string.update_failed),
                    Snackbar.LENGTH_INDEFINITE
                ).run {
                    ((view as ViewGroup).getChildAt(0) as SnackbarContentLayout).messageView.setTextColor(
                        Color.WHITE
                    )
                    show()
                }
                logging.Logger.e("Update installation failed with result code: ${state.installErrorCode()}")
            }
            InstallStatus.DOWNLOADED -> showUpdateDownloadedSnackbar()
        }
    }

    fun showUpdateDownloadedSnackbar() {
        val titleView = activity.findViewById<View>(R.id.title)
        Snackbar.make(
            titleView,
            titleView.resources.getText(com.evsanor.pressreader.android.R.string.update_downloaded),
            Snackbar.LENGTH_INDEFINITE
        ).run {
            // The restart action asks Play Core to complete the downloaded update.
            setAction(context.getText(com.evsanor.pressreader.android.R.string.restart)) {
                updateManager.completeUpdate()
            }
            ((view as ViewGroup).getChildAt(0) as SnackbarContentLayout).actionView.setTextColor(Color.WHITE)
            show()
        }

    }

    init {
        updateManager = AppUpdateManagerFactory.create(activity)

        // Nothing waits for the info here; it arrives later through the success listener, and
        // install updates reach onStateUpdate once the next line registers this notifier.
        updateManager.appUpdateInfo.addOnSuccessListener(DispatchingCallback(0, ProfileActionHandler(9, this)))
        updateManager.registerListener(this)
    }

    fun startUpdate(appUpdateInfo: AppUpdateInfo, appUpdateType: Int) {
        updateManager.startUpdateFlowForResult(
            appUpdateInfo,
            appUpdateType,
            activity, requestCode
        )
        pendingRequestCode = appUpdateType
    }
}
