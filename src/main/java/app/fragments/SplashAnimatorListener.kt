package app.fragments

import android.animation.Animator
import app.provider.SplashAction

class SplashAnimatorListener(private val splashFragment: SplashFragment) :
    Animator.AnimatorListener {
    override fun onAnimationRepeat(p0: Animator) {
    }

    /**
     * Runs when the animation stops at its midpoint. Auto-closing splashes close now; otherwise
     * the close is scheduled 1000ms later unless content is already shown.
     */
    override fun onAnimationEnd(p0: Animator) {
        splashFragment.viewModel.apply {
            if (autoClosing == true) {
                // stop the pending delayed close of the splash fragment
                handler?.removeCallbacks(delayedClose)

                dispatch(SplashAction.Close)
            } else {
                if (!contentShown) {
                    // The splash timeout starts AFTER the logo animation is over
                    handler?.postDelayed(delayedClose, 1000)
                }
            }
        }
    }

    override fun onAnimationCancel(p0: Animator) {
    }

    override fun onAnimationStart(p0: Animator) {
    }
}
