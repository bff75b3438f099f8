/*
 * Callback that takes a FragmentTransaction and, only when built with animate true, gives its
 * entering and exiting fragments fade animations.
 */
package app.ui.callbacks

import androidx.fragment.app.FragmentTransaction
import com.evsanor.pressreader.android.R

class FragmentReplaceAnimator(
    private val animate: Boolean,
) : (Any?) -> Any? {
    // Applies fade animations to the replace transaction when requested
    override fun invoke(p1: Any?): Any? {
        val transaction = p1 as FragmentTransaction
        if (animate) {
            // The zero arguments leave pop transitions unanimated.
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, 0, 0)
        }
        return Unit
    }
}
