package feedback

import android.content.Context
import android.content.DialogInterface
import app.logging.LogExportTask
import feedback.FeedbackEmailSender.LogAttachment
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The Yes button of the "send us feedback with the logs" prompt ([kind] 0): exports the logs off the main thread,
 * then opens the feedback e-mail with them attached (or with the export error when that fails).
 */
class FeedbackDialogListener(private val context: Context, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        Single.fromCallable(LogExportTask())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { file -> FeedbackEmailSender.sendFeedbackEmail(context, LogAttachment.FileAttachment(file)) },
                { error -> FeedbackEmailSender.sendFeedbackEmail(context, LogAttachment.ErrorAttachment(error)) }
            )
    }
}
