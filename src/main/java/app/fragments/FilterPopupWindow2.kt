/*
 * Shows the host fragment's popup window at absolute screen coordinates, not as a real drop-down.
 * On tablets it aligns the popup near the anchor and keeps it on screen; on other devices it
 * places it at the root's top-left corner.
 */
package app.fragments

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import app.text.util.DeviceInfo
import app.callbacks6.ViewUtils

class FilterPopupWindow2(val host: PopupFragment, context: Context) : PopupWindow(context) {


    override fun showAsDropDown(anchor: View?) {
        val anchorView = anchor ?: host.view ?: return

        if (DeviceInfo.isTablet()) {
            host.popupWindow?.run {
                val root = anchorView.rootView
                val anchorRect = Rect()
                anchorView.getGlobalVisibleRect(anchorRect)

                val screenHeight = ViewUtils.getScreenSize().second
                // Shifts the popup up by the amount it would overflow the bottom. For example,
                // with top 900, popup height 400 and screen height 1200, the sum 1300 exceeds
                // 1200, so offsetY is -100 and the popup's top lands at 800.
                val offsetY = (anchorRect.top + height).let {
                    if (it > screenHeight) -((anchorRect.top + height) - screenHeight) else 0
                }

                val widthOffset = -width + anchorView.width
                // Right-aligns the popup with the anchor's right edge unless that would go past
                // the left edge of the screen. For example, with popup width 300, anchor width 100
                // and left 150, the result 150-200 is negative, so x stays 150.
                val offsetX = anchorRect.left.let { it + if (it + widthOffset < 0) 0 else widthOffset }
                showAtLocation(root, Gravity.NO_GRAVITY, offsetX, anchorRect.top + offsetY)

            }
        }
        else {
            host.popupWindow?.showAtLocation(anchorView.rootView, Gravity.NO_GRAVITY, 0, 0)
        }
    }
}
