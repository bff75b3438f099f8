/*
 * Builds the order screen's tip overlay on the OverlayDialog base. show schedules the base
 * dialog's refresh on the main handler. populateItems passes the tip list and the autodelivery key
 * to the fragment's user settings. layoutItems positions the two tip views and shows or hides each
 * one from that list: the favorites tip sits just under the action bar, and the autodelivery tip
 * is placed against the fragment's subscribe switch.
 */
package app.callback

import com.evsanor.pressreader.android.core.MainHandler
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import com.facebook.R
import com.evsanor.pressreader.android.tooltips.ToolTipView
import com.evsanor.pressreader.android.ui.OrderFragment
import app.callbacks6.ViewUtils
import app.ui.overlay.OverlayDialog
import app.text.util.DeviceInfo

class OrderTooltipHelper(
    activity: FragmentActivity?,
    val fragment: OrderFragment,
    anchor: View?
) : OverlayDialog(activity, anchor) {

    /** The pending show, posted on the main handler; the order screen removes it with its view. */
    val showRunnable = Runnable { refresh(0L) }

    /** Shows the order screen's tips after the delay. */
    fun show(delay: Long) {
        MainHandler.init()
        // Removing the pending runnable first means repeated calls restart the delay instead of
        // queuing several refreshes.
        MainHandler.mainHandler.removeCallbacks(showRunnable)
        MainHandler.mainHandler.postDelayed(showRunnable, delay)
    }

    override fun populateItems(tips: ArrayList<*>) {
        fragment.userSettings.collectNewKeys(
            tips as ArrayList<String>,
            arrayOf<String>(
                "order_autodelivery_invisibility"
            )
        )
    }

    override fun layoutItems(view: View, tips: ArrayList<*>) {
        // The favorites tip's top margin is the action bar height minus five density-scaled
        // pixels: for example, a 112 px bar at density 2 gives 112 - 10 = 102 px.
        val height =
            (fragment.resources.getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material) - 5 * DeviceInfo.density).toInt()
        run {
            val toolTipView =
                view.findViewById<ToolTipView>(com.evsanor.pressreader.android.R.id.tipsFavorites)
            toolTipView.textView.setText(
                com.evsanor.pressreader.android.R.string.tips_order_favorites_appear_first
            )
            // Both conditions must hold, so a user with no favorites never sees this tip, even
            // when its key is present.
            toolTipView.visibility = if (tips.contains("order_favorites_invisibility")
                && fragment.viewModel.hasFavorites()
            ) View.VISIBLE else View.GONE
            toolTipView.setArrowVisibility(
                false,
                true,
                false,
                false
            )
            (toolTipView.contentView.layoutParams as LinearLayout.LayoutParams).gravity =
                Gravity.RIGHT
            (toolTipView.layoutParams as RelativeLayout.LayoutParams).topMargin =
                height
        }
        run {
            val toolTipView: ToolTipView =
                view.findViewById<ToolTipView>(com.evsanor.pressreader.android.R.id.tipsAutodelivery)
            toolTipView.textView.setText(
                com.evsanor.pressreader.android.R.string.tips_order_autodelivery_download_when_available
            )
            toolTipView.visibility =
                if (tips.contains("order_autodelivery_invisibility"))
                    View.VISIBLE
                else
                    View.GONE
            val rect: Rect =
                Rect()
            val secondRect: Rect =
                Rect()
            val box: SwitchCompat? =
                fragment.subscribeCheckBox
            // With no subscribe switch, both rects stay empty at all zeros. The tip is then shown
            // against an empty area, and on phones its text width becomes 0.
            if (box != null) {
                ViewUtils.fillScreenRect(
                    box,
                    rect,
                    secondRect
                )
            }
            if (!DeviceInfo.isTablet()) {
                // On phones the text is capped at 90% of the switch's on-screen width and at three
                // lines: for a 200 px wide switch it gets 180 px.
                toolTipView.textView.setWidth((rect.width() * 0.9f).toInt())
                toolTipView.textView.maxLines = 3
            }
            // Passes no extra views, the two rects filled from the switch, and Right and BottomEnd
            // as the placements the tip may take.
            toolTipView.show(
                ArrayList<android.view.View>(),
                rect,
                secondRect,
                arrayOf(ToolTipView.Position.Right, ToolTipView.Position.BottomEnd)
            )
        }
    }
}
