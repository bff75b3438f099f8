/*
 * A popup window for the reader's content actions: it reports bookmark, highlight, text selection
 * and dismissal events to one attached listener and places itself according to device type.
 */
package app.recycler

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import bookdata.BookSingleBookmark
import bookdata.BookSingleHighlight
import com.evsanor.pressreader.android.R
import app.text.util.DeviceInfo
import app.palette.BookLink

class ContentPopup(context: Context) : PopupWindow(context) {
    /**
     * These are the callbacks the reader side implements; onHighlightAdded and onTextSelected take
     * a bookmark rather than a highlight.
     */
    interface ContentPopupListener {
        fun onBookmarkToggled(link: BookLink)
        fun onHighlightUpdated(highlight: BookSingleHighlight)
        fun onHighlightAdded(highlight: BookSingleBookmark)
        fun onHighlightRemoved(highlight: BookSingleHighlight)
        fun onTextSelected(highlight: BookSingleBookmark)
        fun onDismissed()
    }

    /**
     * Only one listener is held at a time. It is dropped on dismiss and must be set again for the
     * next showing.
     */
    var listener: ContentPopupListener? = null

    /**
     * The listener is told after the window closes and is then cleared, so a second dismiss
     * notifies nobody.
     */
    override fun dismiss() {
        super.dismiss()

        listener?.onDismissed()
        listener = null
    }

    /**
     * The anchor only supplies the window. Tablets pin the popup to top-end and phones center it,
     * both shifted by the dimension offsets.
     */
    override fun showAsDropDown(anchor: View) {
        showAtLocation(anchor, if (DeviceInfo.isTablet()) Gravity.TOP.or(Gravity.END) else Gravity.CENTER,
            contentView.context.resources.getDimensionPixelOffset(R.dimen.book_reader_content_popup_offset_x),
            contentView.context.resources.getDimensionPixelOffset(R.dimen.book_reader_content_popup_offset_y))
    }
}
