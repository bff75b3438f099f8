package app.authorization

import android.view.View
import android.widget.ViewFlipper
import com.evsanor.pressreader.android.R

/**
 * Keeps the toolbar's back control in step with the sign-in pages: past the first page it slides
 * back to the previous page; on the first page it closes the dialog.
 */
class FlipperLayoutChangeListener(private val fragment: AuthorizationFragment) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        val flipper = v as? ViewFlipper ?: return
        val back = fragment.binding.authorizationDialogToolbar.toolbarBack
        if (flipper.displayedChild > 0) {
            back.visibility = View.VISIBLE
            back.setOnClickListener {
                flipper.setInAnimation(fragment.activity, R.anim.slide_right_in)
                flipper.setOutAnimation(fragment.activity, R.anim.slide_right_out)
                flipper.showPrevious()
            }
        } else {
            back.setOnClickListener { fragment.dismissAllowingStateLoss() }
        }
    }
}
