/*
 * Row view for one book search hit, inflating its layout into this constraint layout and holding
 * the title, subtitle and page text views that callers fill. The views are found once in init,
 * after inflation attaches them, so every constructor overload yields a ready row.
 */
package com.evsanor.pressreader.android.publications.books.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evsanor.pressreader.android.R

class BookSearchEntityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val titleTextView: TextView
    val subtitleTextView: TextView
    val pageTextView: TextView

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.view_book_search_result, this)
        titleTextView = root.findViewById(R.id.search_result_title_text_view)
        subtitleTextView = root.findViewById(R.id.search_result_subtitle_text_view)
        pageTextView = root.findViewById(R.id.search_result_page_text_view)
    }

}
