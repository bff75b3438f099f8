/*
 * Sends a tap on the website text to the controller's website click handler; without a resting
 * drawable, release clears the pressed background.
 */
package app.hotspot2

import android.graphics.drawable.Drawable
import android.widget.TextView
import markers.HotSpotMarkerStyle

class WebsiteTouchListener(private val holder: HotSpotInfoViewHolder, press: Drawable?, view: TextView) :
    HotSpotInfoViewHolder.PressTouchListener(
        view,
        null,
        press
    ) {
    override fun onTap(view: TextView, action: HotSpotMarkerStyle?) {
        holder.hotSpotController.onWebsiteClick.onClick(view)
    }
}
