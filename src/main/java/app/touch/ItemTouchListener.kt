package app.touch

import android.view.MotionEvent
import app.callbacks6.MotionEventHandler
import app.layout2.SearchLayoutBinding
import publications.ui.SearchFragment

/**
 * Watches touches on the search results: a touch that starts there takes the focus (and the
 * keyboard) away from the search field.
 */
class ItemTouchListener(
    private val fragment: SearchFragment,
    private val binding: SearchLayoutBinding
) : MotionEventHandler {
    override fun handleTouch(event: MotionEvent?) {
        if (event?.actionMasked == MotionEvent.ACTION_DOWN) {
            binding.searchView.clearSearchFocus()
        }
    }
}
