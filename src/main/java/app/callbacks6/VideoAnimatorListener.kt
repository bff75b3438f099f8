package app.callbacks6

import android.animation.ValueAnimator
import android.graphics.Point
import android.view.ViewGroup
import com.evsanor.pressreader.android.view.VideoView

/**
 * An AnimatorUpdateListener for the video view's size animation.
 */
class VideoAnimatorListener(
    private val animator: ValueAnimator,
    params: ViewGroup.MarginLayoutParams,
    private val videoView: VideoView,
    point: Point
) : ValueAnimator.AnimatorUpdateListener {

    /**
     * Reads the value from the stored animator, not from the animation argument.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animator.animatedValue as Float
        // The view params are never initialized here, so every update fails.
        throw UninitializedPropertyAccessException("lateinit property mViewParams has not been initialized")
    }
}
