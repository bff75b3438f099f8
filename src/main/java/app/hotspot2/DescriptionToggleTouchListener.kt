/*
 * On each tap, shows or hides the description text container. While the container is open, the
 * description view's tag holds the info marker found for the bound marker; closing it clears the
 * tag.
 */
package app.hotspot2

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import markers.HotSpotMarkerStyle

class DescriptionToggleTouchListener(private val holder: HotSpotInfoViewHolder, press: Drawable?, view: TextView) :
    HotSpotInfoViewHolder.PressTouchListener(
        view,
        null,
        press
    ) {
    override fun onTap(view: TextView, action: HotSpotMarkerStyle?) {
        if (holder.descriptionTextContainer.visibility == View.VISIBLE) {
            holder.descriptionTextContainer.visibility = View.GONE
            holder.descriptionView.tag = null
        } else {
            holder.descriptionTextContainer.visibility = View.VISIBLE
            // The tag may be null when findInfoMarker finds nothing; refresh runs on the bound
            // marker after either branch.
            holder.descriptionView.tag = holder.hotSpotController.findInfoMarker(action)
        }
        action?.refresh()
    }
}
