/*
 * Inflates the book_cell layout into this linear layout and finds its cover and title views. Those
 * lookups stay local to init, so no other code can reach the views through this class.
 */
package com.evsanor.pressreader.android.publications.books.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.pressreader.android.R

class BookCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.book_cell, this).apply {
            val coverView: ImageView = findViewById(R.id.book_cell_cover_view)
            val titleView: TextView = findViewById(R.id.book_cell_title_view)
        }
    }

}
