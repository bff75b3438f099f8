/*
 * Inflates the featured_publications_header layout into itself as a LinearLayout; it can only be
 * built with an AttributeSet, and it holds an optional HeaderClickListener.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.evsanor.pressreader.android.R

class FeaturedPublicationsHeaderView : LinearLayout {
    var listener: HeaderClickListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.featured_publications_header, this)
    }

    interface HeaderClickListener {
        fun onClick()
    }
}
