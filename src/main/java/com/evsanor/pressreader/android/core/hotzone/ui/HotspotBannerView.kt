/*
 * Builds a banner by inflating the hotspot_banner layout into this ConstraintLayout, giving it
 * full-width params with start and end margins, and wiring the enable_local_services child to an
 * ActionClickListener with code 7.
 */
package com.evsanor.pressreader.android.core.hotzone.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.text.util.DeviceInfo
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.newspaperview.ActionClickListener

class HotspotBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        val inflater = LayoutInflater.from(context)
        // With a non-null root, inflate attaches the layout and returns that root, so view is this
        // banner itself and the params below apply to the banner.
        val view = inflater.inflate(R.layout.hotspot_banner, this)
        val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.marginStart = context.resources.getDimensionPixelSize(R.dimen.margin_1x)
        lp.marginEnd = context.resources.getDimensionPixelSize(R.dimen.margin_1x)
        view.layoutParams = lp
        view.findViewById<View>(R.id.enable_local_services).setOnClickListener(
            ActionClickListener(
                7,
                context
            )
        )
    }
}
