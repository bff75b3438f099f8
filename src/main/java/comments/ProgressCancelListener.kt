package comments

import android.content.DialogInterface
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView

/** A cancelled processing dialog is let go by its comments view (dismissProgress clears its slot). */
class ProgressCancelListener(private val view: BaseCommentsThreadView) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        view.dismissProgress()
    }
}
