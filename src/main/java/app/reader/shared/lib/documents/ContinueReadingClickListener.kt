package app.reader.shared.lib.documents

import android.content.DialogInterface

/** "Continue reading" in the re-download prompt: only closes the prompt. */
object ContinueReadingClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
