/*
 * Builds one AnimatorSet that scales and fades a two-dimensional grid of views into place, with
 * each view's start staggered by its row and column. createAnimatorSet stores the grid, fills a
 * matching table of delay factors, then gives every view its own set whose start delay is that
 * factor times the shared 150 ms duration. The subclass must also be a SizedTransition, whose
 * startScale and endScale are used as pivot points.
 */
package app.animation

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import kotlin.math.max

abstract class ViewGridAnimator {
    private var views: Array<Array<View>> = emptyArray()
    private var timings: Array<FloatArray> = emptyArray()
    private var duration: Long = 0

    fun createAnimatorSet(views: Array<Array<View>>): AnimatorSet {
        this.views = views

        duration = 150

        var maxDelay = 0f

        val size1 = views.size
        timings = Array(size1) { i1 ->
            val size2 = views[i1].size
            FloatArray(size2) { i2 ->
                // Start delay in units of duration: row index and column index each add one step
                val singleItemCoef = 0.0f
                val singleItemDuration = 0.60f
                // Because singleItemCoef is zero, only the 0.60 steps count: the view at row 2,
                // column 3 gets 1.2 + 1.8 = 3.0, which becomes 3.0 * 150 = 450 ms of delay.
                val totalDelay = max(0, i1 - 1) * singleItemCoef + i1 * singleItemDuration +
                    max(0, i2 - 1) * singleItemCoef + i2 * singleItemDuration
                maxDelay = max(maxDelay, totalDelay)
                totalDelay
            }
        }

        val animatorSet = AnimatorSet()
        views.forEachIndexed { i1, row ->
            row.forEachIndexed { i2, view ->
                val delay = timings[i1][i2] * duration
                // Throws ClassCastException unless the concrete subclass also implements
                // SizedTransition.
                val animator = this as SizedTransition

                // Start values are set at once, so the view stays shrunk and invisible while it
                // waits out its delay.
                view.scaleX = 0.60f
                view.scaleY = 0.60f
                view.alpha = 0f
                // A negative value leaves the view's current pivot unchanged.
                if (animator.startScale >= 0) {
                    view.pivotX = animator.startScale
                }
                if (animator.endScale >= 0) {
                    view.pivotY = animator.endScale
                }

                val scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.60f, 1f)
                val scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.60f, 1f)
                val alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)

                // The three animators have no before or after links, so they run together.
                val viewAnimatorSet = AnimatorSet().apply {
                    play(scaleX)
                    play(scaleY)
                    play(alpha)
                    startDelay = delay.toLong()
                    setDuration(this@ViewGridAnimator.duration)
                }
                if (view is AnimatorConsumer) view.accept(viewAnimatorSet)

                animatorSet.play(viewAnimatorSet)
            }
        }
        return animatorSet
    }
}
