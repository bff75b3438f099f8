/*
 * Row view for a book link: init inflates its layout into this view and keeps the title and page
 * text views, which are looked up once so callers set text on them directly.
 */
package com.evsanor.pressreader.android.publications.books.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evsanor.pressreader.android.R

class BookLinkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val titleTextView: TextView
    val pageTextView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_book_link, this)
        titleTextView = findViewById(R.id.link_title_text_view)
        pageTextView = findViewById(R.id.link_page_text_view)
    }
}
