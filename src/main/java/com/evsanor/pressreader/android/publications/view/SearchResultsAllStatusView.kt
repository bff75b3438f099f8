/*
 * A LoadingStatusView that differs only in the layout it supplies through layoutResId. The
 * one-argument constructor passes null attributes, and the two-argument one passes default style
 * 0.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.view.LoadingStatusView

class SearchResultsAllStatusView : LoadingStatusView {

    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override val layoutResId: Int
        get() = R.layout.search_results_all_status_view
}
