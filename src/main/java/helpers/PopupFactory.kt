package helpers

import android.app.AlertDialog
import android.content.Context

/** Builds the app's simple popups. */
object PopupFactory {
    /** An error popup with a title, the message and an OK button that closes it. */
    @JvmStatic
    fun createErrorDialog(context: Context, title: String?, message: String?): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
