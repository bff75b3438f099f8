/*
 * Highlights panel that inflates its layout into this frame and exposes the highlight list and the
 * empty-state text as Java fields, for callers to fill and to switch between.
 */
package com.evsanor.pressreader.android.publications.books.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R

class BookHighlightsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    @JvmField val highlightsRecyclerView: RecyclerView
    @JvmField val emptyTextView: AppCompatTextView

    init {
        // With this as the parent, inflate returns this frame itself, so root.findViewById
        // searches the attached highlights layout.
        val root = LayoutInflater.from(context).inflate(R.layout.view_book_highlights, this)
        highlightsRecyclerView = root.findViewById(R.id.highlights_recycler_view)
        emptyTextView = root.findViewById(R.id.empty_highlights_text_view)
    }
}
