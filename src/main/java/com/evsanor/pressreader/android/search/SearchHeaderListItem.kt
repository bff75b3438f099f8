/*
 * A non-interactive header row for search lists that inflates its layout and exposes the title
 * text view.
 */
package com.evsanor.pressreader.android.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.pressreader.android.R

class SearchHeaderListItem(
    context: Context?, attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    val txtTitle: TextView

    init {
        // Inflating with this view as root returns this view, so the lookup searches the freshly
        // added children.
        txtTitle = LayoutInflater.from(context).inflate(R.layout.search_header, this)
            .findViewById<View>(R.id.title) as TextView

        // Disabled and not clickable, so the header takes no taps.
        isEnabled = false
        isClickable = false
    }
}
