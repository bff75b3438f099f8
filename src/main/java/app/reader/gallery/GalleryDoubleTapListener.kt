package app.reader.gallery

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.evsanor.pressreader.android.R.id as ViewIds
import com.evsanor.pressreader.android.reading.simple.ArticleGalleryViewPager

class GalleryDoubleTapListener(
    private val pager: ArticleGalleryViewPager,
    private val rootView: View
) :
    GestureDetector.OnDoubleTapListener {

    override fun onDoubleTap(e: MotionEvent): Boolean = false

    override fun onDoubleTapEvent(e: MotionEvent): Boolean = false

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        val layout = rootView.findViewById<View>(ViewIds.dataLayout)
        // Visibility is chosen from the lock state before the flip on the next line, so these two
        // lines must stay in this order: a locked pager unlocks and shows the overlay, an unlocked
        // one locks and hides it.
        layout.visibility = if (pager.isLocked) View.VISIBLE else View.INVISIBLE
        pager.isLocked = !pager.isLocked
        // Returning false leaves the tap unconsumed.
        return false
    }
}
