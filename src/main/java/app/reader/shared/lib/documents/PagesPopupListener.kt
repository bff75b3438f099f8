package app.reader.shared.lib.documents

import app.reader.shared.lib.pages.popup.PagesPopup
import com.evsanor.pressreader.android.documents.DocumentReaderActivity
import com.evsanor.pressreader.android.documents.setCurrentPageNumber

/** A page chosen in the pages popup becomes the document's current page and is shown. */
class PagesPopupListener(private val activity: DocumentReaderActivity) : PagesPopup.Listener {

    override fun onPageSelected(pageNumber: Int) {
        activity.item.setCurrentPageNumber(pageNumber)
        DocumentReaderActivity.ensurePageVisible(activity, pageNumber)
    }
}
