/*
 * Title-and-subtitle cell for book details. Each constructor inflates the same layout and looks up
 * both text views, then bindText sets the title text and size and the subtitle text and its
 * capitalisation. bindText needs initViews to have run first, and all three constructors call it.
 */
package com.evsanor.pressreader.android.publications.books.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.pressreader.android.R

class BookDetailsCell : LinearLayout {

    lateinit var titleTextView: TextView
    lateinit var subtitleTextView: TextView

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    fun bindText(
        text: String,
        textSizeResource: Int = R.dimen.book_details_cell_title_text_size_default,
        subtitle: String,
        isCapital: Boolean
    ) {
        titleTextView.text = text
        // The dimension resource is already resolved to pixels, so COMPLEX_UNIT_PX keeps
        // setTextSize from scaling it a second time as sp.
        titleTextView.setTextSize(
            COMPLEX_UNIT_PX,
            titleTextView.context.resources.getDimension(textSizeResource)
        )
        subtitleTextView.text = subtitle
        // isAllCaps only changes how the subtitle is shown; the string set above keeps its own
        // case.
        subtitleTextView.isAllCaps = isCapital
    }

    /** A detail at the default title size, with its label in capitals like the ISBN's. */
    fun bindDetail(text: String, subtitle: String) = bindText(text, subtitle = subtitle, isCapital = true)

    private fun initViews() {
        val root = LayoutInflater.from(context).inflate(R.layout.book_details_cell, this)
        titleTextView = root.findViewById(R.id.title_text_view)
        subtitleTextView = root.findViewById(R.id.subtitle_text_view)
    }
}
