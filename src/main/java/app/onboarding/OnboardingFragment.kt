/*
 * Builds the onboarding banner as a stack of image, title, text and two buttons, in intro or
 * upgrade mode. The choose button opens the bundle screen. Maybe later marks onboarding as passed
 * and dismisses with result 0, as back press does. Result 0 also reports a screen state change to
 * a TimeoutActivity host.
 */
package app.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.di5.AppContainer
import app.fragments.ControllerFragment
import app.fragments.RowFilter
import app.text.util.DeviceInfo
import app.ui.callbacks.TimeoutActivity
import app.callbacks6.ViewRowBuilder
import com.evsanor.pressreader.android.R

class OnboardingFragment : ControllerFragment(), RowFilter {

    /**
     * Result 0 (maybe later or back) also reports a screen state change to the host; other results
     * only close. The host must be a TimeoutActivity or null, or the cast throws.
     */
    fun dismissWithResult(result: Int) : Boolean {
        // Whether the screen closed comes from handleResult.
        val closed = handleResult(result, null)
        if (result == 0) {
            (activity as TimeoutActivity?)?.onScreenStateChanged(true)
        }
        return closed
    }

    override fun handleBackPressed() : Boolean {
        // Back is always consumed, even if dismissal did not close the screen.
        dismissWithResult(0)
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val builder = ViewRowBuilder(context, 14)
        // Missing arguments fall back to intro mode.
        val mode: String = argsBundle.getString("MODE_KEY", "MODE_INTRO")
        // The upgrade banner passes a string resource id, the intro passes the resolved text
        val title: Any = if (mode == "MODE_UPGRADE") {
            R.string.onboarding_open_banner_title
        } else {
            context.resources.getString(R.string.onboarding_intro_title)
        }
        // The app name is formatted into the intro text.
        val text = String.format(
            context.resources.getString(R.string.onboarding_intro_text),
            context.resources.getString(R.string.app_name)
        )
        val color = androidx.core.content.ContextCompat.getColor(context, R.color.colorOnSecondary)
        builder.addImage(R.drawable.onboarding_intro_image, DeviceInfo.dpToPx(20), color, 24)
        builder.addTitle(title, 0, DeviceInfo.dpToPx(12), 0.0f, null, color, 984)
        builder.addText1(text, 0, DeviceInfo.dpToPx(18), color, 0, 0, 0, 4080)
        builder.addButton(R.string.onboarding_intro_choose, 0, DeviceInfo.dpToPx(2),
            ActionClickListener(0, this), R.id.btn_onboarding_intro_choose, 48)
        builder.addBorderlessButton(R.string.maybe_later, ViewClickListener(0, this), R.id.btn_maybe_later, 48)
        val layout: LinearLayout = builder.container
        layout.setGravity(16)
        layout.background = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.banner_bg)
        // The shown event is logged only in intro mode and only while attached to an activity.
        if (mode != "MODE_UPGRADE") {
            val hostActivity = activity
            if (hostActivity != null) {
                AppContainer.getInstance().analytics.onOnboardingIntroShown(hostActivity)
            }
        }
        layout.layoutParams = FrameLayout.LayoutParams(-1, -1)
        return layout
    }

    override fun accepts(fragment: ControllerFragment, i: Int): Boolean {
        when (i) {
            -1 -> {
                // The view is hidden at once. Because -1 is not 0, no screen state change is
                // reported.
                view?.alpha = 0f
                return dismissWithResult(i)
            }

            else -> return false
        }
    }
}
