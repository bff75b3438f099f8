/*
 * Styles a text view for a book's series line at construction, the same way as the author line but
 * with a series-specific tint for the end arrow and its own drawable padding. Each constructor
 * calls applyStyle.
 */
package com.evsanor.pressreader.android.books

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.evsanor.pressreader.android.R

class BookSeriesTextView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        applyStyle()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyStyle()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyStyle()
    }

    fun applyStyle() {
        setTextAppearance(R.style.BookDetails_Author_Title)
        setTextColor(ContextCompat.getColor(context, R.color.colorOnSecondary))

        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_book_details_next)
        // When the drawable resource resolves to null, null is passed on and the view shows no end
        // drawable; otherwise the drawable is tinted in place and reused.
        val tintedDrawable = drawable?.let {
            DrawableCompat.setTint(it, ContextCompat.getColor(context, R.color.book_details_series_compound_drawable))
            it
        }
        setCompoundDrawablesWithIntrinsicBounds(null, null, tintedDrawable, null)
        compoundDrawablePadding = context.resources.getDimensionPixelOffset(R.dimen.book_details_series_compound_drawable_padding)
        gravity = Gravity.CENTER
    }

}
