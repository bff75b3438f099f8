/*
 * A compound button inflated from R.layout.filter_button, whose title text and optional image come
 * from XML attributes read through ThemeAttributes.colorAttrs. Only the two-argument constructor
 * reads attributes and inflates the layout. The three-argument one only creates the bare
 * FrameLayout.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.evsanor.pressreader.android.R
import app.catalog.filter.FilterAdapter
import theme.ThemeAttributes
import app.text.util.DeviceInfo

class FilterButtonView : FrameLayout {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, -1) {
        // -1 marks an absent image, so setImageResource is skipped when the attribute is missing.
        var imageRes = -1
        var title: String? = null

        // Attribute index 1 holds the title, index 0 the image resource
        context.theme.obtainStyledAttributes(attrs, ThemeAttributes.colorAttrs, 0, 0).run {
            try {
                title = if (hasValue(1)) getString(1) else null
                if (hasValue(0)) {
                    imageRes = getResourceId(0, -1)
                }
            } finally {
                recycle()
            }
        }
        val view = LayoutInflater.from(context).inflate(R.layout.filter_button, this)
        view.findViewById<TextView>(R.id.title).text = title
        if (imageRes != -1) {
            view.findViewById<ImageView>(R.id.image).setImageResource(imageRes)
        }
        val layoutParams = view.findViewById<View>(R.id.filter_button_root).layoutParams
        val padding: Rect = FilterAdapter.sPadding
        // The root's height is forced to 48dp, converted to pixels by DeviceInfo, whatever the
        // layout file says.
        layoutParams.height = DeviceInfo.dpToPx(48)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
}
