package app.factory

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver
import app.callbacks6.ViewUtils

/**
 * A listener which, once [R.id.title_holder] is laid out, measures its distance to the home icon
 * and assigns a proper offset listener ([AppBarOffsetListener]) to the main [AppBarLayout].
 */
class ToolbarIconAligner(
        private val fragment: DataProviderFragment,
        private val view: View
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Scaling about the left edge and vertical centre keeps the holder's left side fixed.
        fragment.llHolder.pivotX = 0f
        fragment.llHolder.pivotY = fragment.llHolder.height / 2f
        // Gap between the home icon's right edge and the holder's left edge, used as the collapsed
        // slide distance.
        val offset = ViewUtils.getViewRectOnScreen(fragment.llHolder, view.context as Activity).left -
                ViewUtils.getViewRectOnScreen(fragment.homeIcon, view.context as Activity).right
        fragment.appBarLayout.addOnOffsetChangedListener(AppBarOffsetListener(fragment, offset))
        // Runs only once, so only one offset listener is ever added.
        fragment.llHolder.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
