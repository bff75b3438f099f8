/*
 * Sends a tap on the distance text to the controller's distance click handler, switching between a
 * resting and a pressed background drawable.
 */
package app.hotspot2

import android.graphics.drawable.Drawable
import android.widget.TextView
import markers.HotSpotMarkerStyle

class DistanceTouchListener(
    private val holder: HotSpotInfoViewHolder,
    swap: Drawable?,
    press: Drawable?,
    view: TextView
) : HotSpotInfoViewHolder.PressTouchListener(view, swap, press) {
    override fun onTap(view: TextView, action: HotSpotMarkerStyle?) {
        holder.hotSpotController.onDistanceClick.onClick(view)
    }
}
