/*
 * Completes an expired-issue license renewal: a refreshed item is checked for expiry again and
 * then either grants access at once or reloads the issue first. A failure is logged and may show
 * the server's message. The failure branch never calls onGranted.
 */
package app.ui2

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.callbacks.ActionCallbackAdapter
import app.comments.DialogDismissListener
import app.di5.AppContainer
import app.library.LibraryItem
import app.ui.callbacks.TimeoutActivity
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import java.util.Calendar

/**
 * Receives the refreshed library item, or the failure, before an expired issue is opened offline.
 */
class AccessPermissionHandler(
    val activity: Activity,
    val newspaper: ILibraryNewspaper,
    val onGranted: () -> Unit
) : (LibraryItem?, Throwable?) -> Unit {
    override fun invoke(result: LibraryItem?, throwable: Throwable?) {
        result?.let {
            // Expiry is read from the refreshed result, not from the newspaper passed in. A null
            // expiryDate counts as valid unless the clock check reports a rollback.
            if ((result.expiryDate?.before(Calendar.getInstance().time) == true)
                || isClockRolledBack(activity)
            ) {
                // activity must be a TimeoutActivity and newspaper a LibraryItem, or the casts
                // throw. The issue is reloaded through the service named by the result, and
                // onGranted waits for the loader.
                val loader = AppContainer.getInstance().createIssueLoader(activity as TimeoutActivity)
                val library = newspaper as LibraryItem
                loader.cid = library.cid
                loader.issueDate = library.issueDate
                loader.service = AppContainer.getInstance().serviceManager.findService(result.serviceName)
                loader.onLoaded = ActionCallbackAdapter(26, onGranted)
                loader.load()
            } else {
                onGranted.invoke()
            }
        }
        throwable?.run {
            logging.Logger.tag("checkAccessPermission")
            logging.Logger.e(this)
            if (this is ResponseException) {
                errorMessage?.takeIf { it.isNotEmpty() }?.let { message ->
                    AlertDialog.Builder(
                        activity,
                        R.style.Theme_Pressreader_Info_Dialog_Alert
                    ).setMessage(message)
                        .setPositiveButton(R.string.btn_ok, DialogDismissListener(1))
                        .show()
                }
            }
        }
    }
}
