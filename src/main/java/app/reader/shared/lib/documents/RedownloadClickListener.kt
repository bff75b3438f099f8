package app.reader.shared.lib.documents

import android.content.DialogInterface
import com.evsanor.pressreader.android.documents.DocumentReaderActivity
import com.evsanor.pressreader.android.documents.clearFiles
import com.evsanor.pressreader.android.documents.prepare
import com.evsanor.pressreader.android.documents.resetState
import com.evsanor.pressreader.android.documents.startDownload

/** "Re-download" in the prompt for a damaged document: wipes its files and downloads it again. */
class RedownloadClickListener(private val activity: DocumentReaderActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val item = activity.item
        item.resetState()
        item.clearFiles()
        item.prepare()
        item.startDownload(true)
    }
}
