/*
 * Row view for one highlight, holding the title, subtitle and page text views from its inflated
 * layout for callers to fill.
 */
package com.evsanor.pressreader.android.publications.books.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evsanor.pressreader.android.R

class HighlightView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val titleTextView: TextView
    val subtitleTextView: TextView
    val pageTextView: TextView

    init {
        // Inflation must come before the lookups, because findViewById only finds views once the
        // layout is attached to this view.
        LayoutInflater.from(context).inflate(R.layout.view_highlight, this)
        titleTextView = findViewById(R.id.highlight_title_text_view)
        subtitleTextView = findViewById(R.id.highlight_subtitle_text_view)
        pageTextView = findViewById(R.id.highlight_page_text_view)
    }
}
