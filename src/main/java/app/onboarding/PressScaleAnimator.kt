/*
 * Scales a view to pressedScale while its drawable state contains state_pressed and back to 1 when
 * released, over 200 ms. Only one animation runs at a time. Changes made meanwhile are applied
 * when the listener calls animatePress again.
 */
package app.onboarding

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator

class PressScaleAnimator(val view: ViewGroup, val pressedScale: Float) {
    var animator: AnimatorSet? = null
    var pressed: Boolean = false

    fun animatePress() {
        val pressed = view.drawableState.any {
            it == android.R.attr.state_pressed
        }
        // Example: at pressedScale 0.9, pressing animates from 1.0 down to 0.9. A release during
        // that animation is ignored until it ends.
        if (this.pressed != pressed && this.animator == null) {
            val cx = view.measuredWidth / 2.0f
            // The pivot is kept at the center so the view scales evenly around its middle.
            if (view.pivotX != cx) view.pivotX = cx
            val cy = view.measuredHeight / 2.0f
            if (view.pivotY != cy) view.pivotY = cy

            this.pressed = pressed

            val from = view.scaleX
            val to = if (pressed) pressedScale else 1.0f

            animator = AnimatorSet()
            animator?.run {
                duration = 200
                interpolator = if (pressed)
                    DecelerateInterpolator()
                else
                    OvershootInterpolator(3.0f)
                play(ObjectAnimator.ofFloat(view, View.SCALE_X, from, to))
                    .with(ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to))
                duration = 200
                addListener(PressAnimatorListener( 0, this@PressScaleAnimator))
                start()
            }
        }
    }
}
