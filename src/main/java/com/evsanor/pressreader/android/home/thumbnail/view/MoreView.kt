package com.evsanor.pressreader.android.home.thumbnail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.evsanor.pressreader.android.R

class MoreView : FrameLayout {

    /**
     * Only the two-argument constructor exists, so this view can be inflated from XML but not
     * built from a bare Context.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.more_view, this)
    }
}
