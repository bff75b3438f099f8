/*
 * Routes a click to one of eleven actions chosen by kind, casting the single target to the type
 * that branch needs. Most branches forward to one method: reload, close, back, retry or a nested
 * listener. Kind 2 toggles a video between normal and full screen, either through its popup holder
 * or with a 350 ms animation. Kind 7 reads the page from the clicked view's tag and moves the page
 * slider to it. Any kind outside 0 to 9 closes the create-account view.
 */
package com.facebook.login.widget

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator

import androidx.appcompat.widget.SwitchCompat

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView
import com.evsanor.pressreader.android.pageslider.PageSliderView
import com.evsanor.pressreader.android.view.VideoView

import home.HomeSectionHolder

import loading.LoadableFragment

import popups.ActionPopup

import purchases.PurchaseFragment

import readercore.VideoPlayerHolder

import retry.RetryFragment

import screens.BackNavigationFragment

import slider.PageTag

import utils.DeviceInfo

import widgets.FullScreenAnimationListener

/**
 * A target that does not match the kind throws a ClassCastException only when the click happens.
 */
class TaggedClickListener(val kind: Int, val target: Any?) : View.OnClickListener {

    override fun onClick(view: View?) {
        val t: Any? = target
        when (kind) {
            0 -> ToolTipPopup.b(t as ToolTipPopup, view)
            // CompoundButton.performClick toggles the switch, so a click here changes its checked
            // state.
            1 -> (t as SwitchCompat).performClick()
            2 -> {
                val video = t as VideoView
                // A forced full-screen video only leaves full screen through its holder, and only
                // while shown in a popup. Outside a popup the click does nothing.
                if (video.mForceFullScreen) {
                    if (video.isInPopup) {
                        val holder = (video.mOnCancelListener as VideoPlayerHolder.CancelListener).holder
                        val parent = holder.container.parent as ViewGroup
                        holder.exitFullScreen(parent)
                        parent.postInvalidate()
                    }
                } else {
                    val params = video.layoutParams as ViewGroup.MarginLayoutParams
                    // The animator runs once from 0 to 1 with acceleration. The listener is given
                    // the animator, the live params, the video and the screen size.
                    val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
                    animator.duration = 350L
                    animator.interpolator = AccelerateInterpolator()
                    animator.repeatCount = 0
                    val point = DeviceInfo.screenSize(video.context)
                    // When not full screen, the current view params are saved before the
                    // animator starts.
                    if (!video.mFullScreen) {
                        video.mVideoView.alpha = 1.0f
                        // A copy is saved because the animation listener receives and works on the
                        // live params object.
                        video.mViewParams = ViewGroup.MarginLayoutParams(params)
                    }
                    animator.addUpdateListener(FullScreenAnimationListener(animator, params, video, point))
                    // The button gets the am_fullscreen image in both directions.
                    video.mFullScreenButton.setImageResource(R.drawable.am_fullscreen)
                    animator.start()
                    // Alpha is reset to 1 only when entering full screen, so hideVideoOnFullScreen
                    // hides the video again right after the animation starts.
                    if (video.hideVideoOnFullScreen) {
                        video.mVideoView.alpha = 0.0f
                    }
                    // Flipped after the animation starts, toggling between full screen and
                    // normal.
                    video.mFullScreen = !video.mFullScreen
                }
            }

            3 -> (t as LoadableFragment).loadController().reload()
            4 -> (t as ActionPopup).closeListener.onClose()
            5 -> {
                // A missing callbacks object or listener makes the click do nothing.
                val callbacks = (t as HomeSectionHolder).sectionCallbacks
                if (callbacks != null) {
                    val listener = callbacks.host.listener
                    if (listener != null) {
                        listener.onMoreClicked(view!!)
                    }
                }
            }

            6 -> (t as BackNavigationFragment).requireActivity().onBackPressed()
            7 -> {
                val handler = t as PageSliderView.PageClickHandler
                // The clicked view's tag must be a PageTag.
                val tag = view!!.tag as PageTag
                val position = tag.item.page.number
                val slider = handler.host
                slider.scrollToPage(position)
                // The anchor is read after scrollToPage returns. For page number 5, it is whatever
                // currentPosition holds after scrollToPage(5).
                slider.anchorPosition = slider.currentPosition
                val page = tag.item.page
                slider.pageListener.onPageClicked(page)
                // The listener hears about the page before updateState(true, true) runs.
                slider.updateState(true, true)
            }

            8 -> (t as RetryFragment).viewModel.retry()
            9 -> (t as PurchaseFragment).close()
            else -> {
                // Reached by every kind outside 0 to 9. A null listener makes the click do
                // nothing.
                val listener = (t as CreateAccountView).listener
                if (listener != null) {
                    listener.onClose()
                }
            }
        }
    }
}
