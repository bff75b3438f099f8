/*
 * A publication row for search results that inflates its layout into itself and exposes the title
 * and description text views for callers to fill.
 */
package com.evsanor.pressreader.android.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.evsanor.pressreader.android.R

class SearchSourcesViewHolder(
    context: Context?, attrs: AttributeSet?
) : RelativeLayout(context, attrs) {
    val txtTitle: TextView
    val txtDescription: TextView

    init {
        // The inflate call returns this layout. The casts below throw if either id is missing or
        // is not a TextView.
        val view = LayoutInflater.from(context).inflate(R.layout.search_publication, this)
        txtTitle = view.findViewById<View>(R.id.title) as TextView
        txtDescription = view.findViewById<View>(R.id.description) as TextView
    }
}
