package dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.evsanor.pressreader.android.R
import javax.inject.Inject

/**
 * Shows the app's plain message dialogs: a title, a message and an OK button that closes it.
 */
class UserNotification @Inject constructor() {

    fun buildDialog(context: Context, title: String?, message: String?): AlertDialog.Builder =
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.btn_ok, null)

    fun createDefaultAlertDialog(context: Context, title: String?, message: String?): AlertDialog =
        buildDialog(context, title, message).create()

    fun showMessageDialog(context: Context, title: String?, message: String?) {
        buildDialog(context, title, message).show()
    }
}
