/*
 * Row view for one bookmark: init inflates its layout into this constraint layout and keeps the
 * title, subtitle and page text views, which callers fill for each bookmark.
 */
package com.evsanor.pressreader.android.publications.books.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evsanor.pressreader.android.R

class BookmarkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val titleTextView: TextView
    val subtitleTextView: TextView
    val pageTextView: TextView

    init {
        // Inflate with this as the parent returns this view, so root.findViewById searches the
        // attached bookmark layout.
        val root = LayoutInflater.from(context).inflate(R.layout.view_bookmark, this)
        titleTextView = root.findViewById(R.id.bookmark_title_text_view)
        subtitleTextView = root.findViewById(R.id.bookmark_subtitle_text_view)
        pageTextView = root.findViewById(R.id.bookmark_page_text_view)
    }
}
