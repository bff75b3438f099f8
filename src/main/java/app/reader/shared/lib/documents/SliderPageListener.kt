package app.reader.shared.lib.documents

import app.article.Page
import com.evsanor.pressreader.android.documents.DocumentReaderActivity
import com.evsanor.pressreader.android.documents.setCurrentPageNumber
import com.evsanor.pressreader.android.pageslider.PageSliderView

/** A page picked in the page slider becomes the document's current page and is shown. */
class SliderPageListener(private val activity: DocumentReaderActivity) : PageSliderView.PageListener {

    override fun onPageSelected(page: Page) {
        activity.item.setCurrentPageNumber(page.index)
        DocumentReaderActivity.ensurePageVisible(activity, page.index)
    }
}
