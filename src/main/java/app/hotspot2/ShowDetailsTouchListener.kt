/*
 * On a tap of the more button, looks up the info marker for the bound marker and asks the holder
 * to show it; when the lookup gives null, nothing happens.
 */
package app.hotspot2

import android.graphics.drawable.Drawable
import android.widget.TextView
import markers.HotSpotMarkerStyle

class ShowDetailsTouchListener(
    private val holder: HotSpotInfoViewHolder,
    swap: Drawable?,
    press: Drawable?,
    view: TextView
) : HotSpotInfoViewHolder.PressTouchListener(view, swap, press) {
    override fun onTap(view: TextView, action: HotSpotMarkerStyle?) {
        holder.hotSpotController.findInfoMarker(action)?.let {
            holder.showMarker(
                it
            )
        }
    }
}
