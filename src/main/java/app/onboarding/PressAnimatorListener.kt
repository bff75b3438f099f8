/*
 * Reacts to the end and cancel of a PressScaleAnimator set. On end, it clears the animator and
 * runs animatePress again to catch press changes made meanwhile. On cancel, it resets the scale to
 * 1 and clears the pressed flag.
 */
package app.onboarding

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class PressAnimatorListener(val kind: Int, val target: Any) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        when(kind){
            0-> {
                super.onAnimationEnd(animation)
                val fragment = target as PressScaleAnimator
                // The animator must be cleared first, because animatePress does nothing while an
                // animator is set.
                fragment.animator = null
                fragment.animatePress()
            }
        }

    }

    override fun onAnimationCancel(animation: Animator?) {
        when(kind){
            0-> {
                super.onAnimationCancel(animation)
                val fragment = target as PressScaleAnimator
                fragment.animator = null
                fragment.pressed = false
                fragment.view.scaleX = 1.0f
                fragment.view.scaleY = 1.0f
            }
            else->{
                super.onAnimationCancel(animation)
            }
        }
    }
}
