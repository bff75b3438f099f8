/*
 * Compound view that inflates the hot-zone logo layout as a child of itself and exposes its two
 * text views through a generated binding. The constructor requires a non-null AttributeSet, so the
 * view is always created with attributes, for example when inflated from XML.
 */
package com.evsanor.pressreader.android.core.dalravan.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.pressreader.android.databinding.ViewHotZoneLogoBinding
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.R.id as ViewIds

internal class HotZoneLogoView(
    context: Context,
    attrs: AttributeSet,
) : LinearLayout(context, attrs) {

    /**
     * Inflating with attachToRoot false and then calling addView nests the inflated LinearLayout
     * inside this one. The binding's root is that child, not this view. If brought_to_you_by or
     * sponsor_name is missing, a NullPointerException naming the resource is thrown during
     * construction.
     */
    val binding: ViewHotZoneLogoBinding = let {
        val view_hot_zone_logo = LayoutInflater.from(context)
            .inflate(R.layout.view_hot_zone_logo, this, false)
            .also { addView(it) }

        val broughtToYouBy =
            view_hot_zone_logo.findViewById<TextView?>(
                ViewIds.brought_to_you_by,
            ) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view_hot_zone_logo.resources.getResourceName(
                        ViewIds.brought_to_you_by,
                    ),
                ),
            )
        val sponsorName = view_hot_zone_logo.findViewById<TextView?>(
            ViewIds.sponsor_name,
        ) ?: throw NullPointerException(
            "Missing required view with ID: ".plus(
                view_hot_zone_logo.resources.getResourceName(
                    ViewIds.sponsor_name,
                ),
            ),
        )
        ViewHotZoneLogoBinding(view_hot_zone_logo as LinearLayout, broughtToYouBy, sponsorName)
    }
}
