/*
 * Hides a publication cell's name while an animation runs and fades it back in over the animator
 * set's duration when it ends. On cancel, the name becomes fully visible at once.
 */
package app.onboarding

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import com.evsanor.pressreader.android.onboarding.PublicationCell

class CellNameFadeListener(val cell: PublicationCell, val animatorSet: AnimatorSet): AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        // The fade reuses the set's duration, so it lasts as long as the animation that just
        // ended.
        cell.name.animate().setDuration(animatorSet.duration).alpha(1f).start()
    }

    override fun onAnimationCancel(animation: Animator?) {
        super.onAnimationCancel(animation)
        cell.name.alpha = 1f
    }

    override fun onAnimationStart(animation: Animator?, isReverse: Boolean) {
        super.onAnimationStart(animation, isReverse)
        cell.name.alpha = 0f
    }

}
