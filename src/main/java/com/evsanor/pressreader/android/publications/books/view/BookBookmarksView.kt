/*
 * Bookmarks panel that inflates its layout into this frame and exposes the bookmark list and the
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

class BookBookmarksView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    @JvmField val bookmarksRecyclerView: RecyclerView
    @JvmField val emptyTextView: AppCompatTextView

    init {
        // Inflating with this as the parent attaches the layout's views to this frame, which is
        // why findViewById on this finds them.
        LayoutInflater.from(context).inflate(R.layout.view_book_bookmarks, this)
        bookmarksRecyclerView = findViewById(R.id.bookmarks_recycler_view)
        emptyTextView = findViewById(R.id.empty_bookmarks_text_view)
    }
}
