/*
 * Builds the app's alert dialogs, progress dialogs and status-bar notifications. Every alert
 * helper funnels into createAlertDialog, which shows nothing over a finishing activity and reports
 * the call stack instead. buildNotification routes taps to the home screen with an optional link
 * and library item. The update notification is posted and cancelled under one shared id. Progress
 * dialogs are shown as soon as they are created, and the titled overload adjusts the dialog after
 * it is already showing.
 */
package app.ui2

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat
import app.comments.DialogDismissListener
import app.di5.AppContainer
import app.navigation2.Navigator2
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem

/** Dialogs and notifications of the app; injected as one shared instance, and called statically from Java. */
object AlertNotificationsKt {

@JvmStatic fun createAlertDialog(
    context: Context,
    i: Int,
    title: String,
    message: String
): AlertDialog {
    // When the context's host activity is finishing, the call stack is gathered into a report and
    // a dialog whose show() does nothing is returned, so callers can still call show() unchanged.
    // A context with no host activity found takes the normal path.
    val activity = Navigator2.HostLookup.findActivity(context)
    if (activity != null && activity.isFinishing) {
        val thread = Thread.currentThread()
        val trace = StringBuilder("")
        // Reading the stack can throw; that failure is logged and the report goes out with an
        // empty trace.
        val stackElements = try {
            thread.stackTrace
        } catch (e: Exception) {
            logging.Logger.e(e)
            null
        }
        if (stackElements != null) {
            for (element in stackElements) {
                trace.append(
                    element.className + " Method "
                            + element.methodName
                            + " Line=" + element.lineNumber
                )
            }
        }
        val m = "Trying to show alert withing closed activity. $title $message $context Stack: $trace"
        val exception = RuntimeException(m)
        logging.Logger.e(exception)

        AppContainer.getInstance().exceptionReporter?.reportException(exception)
        return object : AlertDialog(context, 0) {
            override fun show() {}
        }
    }
    // -1 selects the builder's default theme; any other value is passed on as the theme resource.
    val builder: AlertDialog.Builder =
        if (i != -1) AlertDialog.Builder(context, i) else AlertDialog.Builder(context)
    builder.setTitle(title)
    builder.setMessage(message)
    builder.setPositiveButton(R.string.btn_ok, DialogDismissListener(2))
    return builder.create()
}

@JvmStatic fun createDefaultAlertDialog(context: Context, title: String, message: String): AlertDialog {
    return createAlertDialog(context, -1, title, message)
}

/** The older screens' forms: an alert with an OK button (an empty or null title shows none). */
@JvmStatic fun createAlertDialog(context: Context, title: String, message: String): AlertDialog =
    createDefaultAlertDialog(context, title, message)

/** The same as [createMessageDialog] (the old order screen's error message). */
@JvmStatic fun createMessage(context: Context, title: String, message: String): AlertDialog = createMessageDialog(context, title, message)

@JvmStatic fun createMessageDialog(context: Context, title: String, message: String): AlertDialog =
    createDefaultAlertDialog(context, title, message)

/**
 * A null title becomes an empty one.
 */
@JvmStatic fun createDialog(context: Context, title: String?, message: String): AlertDialog =
    createDefaultAlertDialog(context, title ?: "", message)

@JvmStatic fun showUpdateNotification(context: Context, title: String, text: String) {
    val builder = buildNotification(
        context, null, null, title, text,
        "com.evsanor.pressreader.android.channel"
    )

    val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Because the id is fixed, a new update notification replaces the previous one, and
    // cancelNotification removes it by the same id.
    notificationManager.notify(11044, builder.build())
}

@JvmStatic fun buildNotification(
    context: Context,
    uri: Uri?,
    item: DeepLinkItem.MyLibrary?,
    title: String?,
    text: String,
    channelId: String
): NotificationCompat.Builder {
    val intent = AppContainer.getInstance().newsFeedService.createHomeIntent()
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    intent.data = uri
    intent.action = Intent.ACTION_VIEW

    // Only https links to these two hosts get the extra pair; any other uri still travels as the
    // intent's data.
    if (uri != null
        && uri.scheme != null
        && uri.authority != null
        && uri.scheme == "https"
        && (uri.authority == "links.example"
                || uri.authority == "links-alternate.example")
    ) {
        intent.putExtra("branch", uri)
        intent.putExtra("branch_force_new_session", true)
    }
    item?.run { intent.putExtra("openDeeplink", item) }

    // Intent extras take no part in PendingIntent matching, so the request code is built from the
    // hashes. With uri hash 7 and item hash 42 the code is 49; with neither, it is 0, so all such
    // notifications share that one code.
    val pendingResultCode = uri?.hashCode()

    val pendingIntent = if (item != null) {
        PendingIntent.getActivity(
            context,
            (pendingResultCode ?: 0) + item.hashCode(),
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
    } else {
        PendingIntent.getActivity(
            context,
            pendingResultCode ?: 0,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    val builder = NotificationCompat.Builder(context.applicationContext, channelId)

    val bigTextStyle = NotificationCompat.BigTextStyle()
    // The expanded form shows the whole text, with the title as its summary line.
    bigTextStyle.setBuilder(builder)
    bigTextStyle.bigText(text)
        .setSummaryText(title)

    // Tapping fires the one-shot intent, and auto-cancel then removes the notification.
    return builder.setContentTitle(title)
        .setSmallIcon(R.drawable.logo_statusbar)
        .setColor(ResourcesCompat.getColor(context.resources, R.color.pressreader_main_green, null))
        .setAutoCancel(true)
        .setContentText(text).setStyle(bigTextStyle)
        .setContentIntent(pendingIntent)
}

@JvmStatic fun cancelNotification(context: Context) {
    val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notificationManager.cancel(11044)
}

@JvmStatic fun createProgressDialog(
    context: Context,
    message: CharSequence?,
    indeterminate: Boolean,
    cancelListener: DialogInterface.OnCancelListener?
): ProgressDialog {
    // Creation and show() share one try. On any throwable, the error is logged and a new
    // SafeProgressDialog on the plain context is returned, unshown and without the message.
    return try {
        val themeWrapper = ContextThemeWrapper(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
        val dialog = SafeProgressDialogCompat(themeWrapper)
        dialog.run {
            setTitle("")
            setMessage(message)
            setIndeterminate(indeterminate)
            // Always cancelable here; the titled overload overrides this after the dialog is
            // already showing.
            setCancelable(true)
            setOnCancelListener(cancelListener)
            show()
        }
        dialog
    } catch (t: Throwable) {
        logging.Logger.e(t)
        SafeProgressDialog(context)
    }
}

/** The older screens' form: a shown progress dialog with a title, cancelable or not. */
@JvmStatic fun createProgressDialog(
    context: Context,
    title: CharSequence?,
    message: CharSequence?,
    indeterminate: Boolean,
    cancelable: Boolean
): ProgressDialog {
    // Passes no cancel listener, then sets the title and cancelability on the shown dialog, so a
    // false cancelable replaces the true set by the inner call.
    val dialog = createProgressDialog(context, message, indeterminate, null)
    dialog.setTitle(title)
    dialog.setCancelable(cancelable)
    return dialog
}
}
