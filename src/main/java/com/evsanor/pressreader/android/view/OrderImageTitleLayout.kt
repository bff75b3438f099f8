package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.evsanor.pressreader.android.R

class OrderImageTitleLayout : RelativeLayout {
    val titleView: OrderImageTitle

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Passing this as root attaches the layout here and returns this view.
        val view: View = LayoutInflater.from(context).inflate(R.layout.order_title_layout, this)
        // The cast throws if thumbnailTitle is missing or another type.
        titleView = view.findViewById<View>(R.id.thumbnailTitle) as OrderImageTitle
    }

    fun setData(title: String?) {
        titleView.setTitle(title)
    }
}
