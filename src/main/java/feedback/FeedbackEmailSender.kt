/*
 * Builds an email feedback intent and launches it. The intent gathers app and device details from
 * AppContainer, a list of account identifiers from the core services, and a text line describing
 * the chosen log attachment. When that attachment is an existing file, it is also added as a
 * content URI stream. If no email app can take the intent, the error is logged and a toast is
 * shown instead.
 */
package feedback

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.widget.Toast
import app.di5.AppContainer
import files.FileUriProvider
import logging.Logger
import com.evsanor.pressreader.android.R
import util.notNullOrEmpty
import java.io.File

object FeedbackEmailSender {

    @JvmStatic
    fun sendFeedbackEmail(
        context: Context,
        attachment: LogAttachment,
    ) {
        val generalInfo = AppContainer.instance.generalInfo
        val appConfiguration = AppContainer.instance.appConfiguration

        //Accounts
        val services = AppContainer.instance.coreServiceManager.getServices()
        // Each service yields its activation id when set, otherwise its phone when set; services
        // with neither are dropped. For example, (A1, none), (empty, 555) and (empty, empty) give
        // [A1, 555].
        val accountIdentifiers = services.mapNotNull {
            if (TextUtils.isEmpty(it.activationId) && !TextUtils.isEmpty(it.phone)) {
                it.phone
            } else {
                if (!TextUtils.isEmpty(it.activationId)) {
                    (it.activationId)
                } else {
                    null
                }
            }
        }

        // set up email intent
        val intent = Intent(Intent.ACTION_SEND)
        // The selector limits the chooser to apps that handle mailto:, while the ACTION_SEND
        // intent still carries the extras and any stream.
        val sentToIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
        }
        intent.setSelector(sentToIntent)
        // NEW_TASK is needed because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(
            Intent.EXTRA_EMAIL,
            arrayOf(appConfiguration.settingsOptions.prefFeedbackEmail)
        )

        // Identifiers are comma-joined into the subject; generalInfo!! throws here if the
        // container has no general info.
        intent.putExtra(
            Intent.EXTRA_SUBJECT,
            context.getString(
                R.string.pref_feedback_subject,
                context.getString(R.string.app_name),
                generalInfo!!.appVersion,
                accountIdentifiers.joinToString(),
            )
        )

        // The when is exhaustive over the sealed LogAttachment, so a new subclass needs its own
        // branch here.
        val logsAttachment = when (attachment) {
            is LogAttachment.UrlAttachment -> attachment.url
            is LogAttachment.ErrorAttachment -> attachment.throwable.stackTraceToString()
            is LogAttachment.FileAttachment -> "Logs attached as file"
            LogAttachment.RefusedAttachment -> "Refused to provide logs"
        }
        val readerSettings = AppContainer.instance.userSettings
        // trimIndent strips the shared leading indent; the ftGuid line becomes blank when no guid
        // is stored.
        intent.putExtra(
            Intent.EXTRA_TEXT,
            """
            ${context.getString(R.string.pref_feedback_moto)}

            ---
            Technical Log files: ${logsAttachment}
            Model: ${generalInfo!!.manufacturer} ${generalInfo!!.model}
            Android Version: ${Build.VERSION.RELEASE}
            Device ID: ${generalInfo!!.deviceId}
            Application version: ${generalInfo!!.packageName} ${generalInfo!!.appVersion}
            Activation: $accountIdentifiers
            ${if (readerSettings.ftGuid.notNullOrEmpty()) "Ft guid: ${readerSettings.ftGuid}" else ""}
            ${""}
            ---
        """.trimIndent(),
        )

        // attach log file if exists
        if (attachment is LogAttachment.FileAttachment && attachment.file.exists()) {
            try {
                // If building the URI throws IllegalArgumentException, the error is logged and the
                // email is sent without the stream.
                val fileUri: Uri = FileUriProvider.forAuthority(context, generalInfo!!.packageName)
                    .uriForFile(attachment.file)
                intent.putExtra(Intent.EXTRA_STREAM, fileUri)
                // These grants let the receiving email app open the file through the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            } catch (e: IllegalArgumentException) {
                Logger.errorLogger.error(e)
            }
        }

        // start email client
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.errorLogger.error(e)
            Toast.makeText(context, context.getString(R.string.dlg_no_email_client), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Says where the logs come from, and each case maps to one text line in the email body.
     */
    sealed class LogAttachment {
        class FileAttachment(
            val file: File
        ) : LogAttachment()

        object RefusedAttachment : LogAttachment()

        class ErrorAttachment(
            val throwable: Throwable,
        ) : LogAttachment()

        class UrlAttachment(
            val url: String
        ) : LogAttachment()
    }

}
