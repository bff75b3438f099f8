/*
 * Styles a text view as a genre tag at construction, with inner padding, a background drawable and
 * a text appearance. Each of the three constructors applies these through applyStyle.
 */
package com.evsanor.pressreader.android.books

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.evsanor.pressreader.android.R

class BookCategoryTextView : AppCompatTextView {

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
        val horizontalPadding = context.resources.getDimensionPixelOffset(R.dimen.book_details_genre_horizontal_padding)
        val verticalPadding = context.resources.getDimensionPixelOffset(R.dimen.book_details_genre_vertical_padding)

        // The horizontal padding goes on the left and right and the vertical padding on the top
        // and bottom, so the text sits inset within the background drawable.
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        background = ContextCompat.getDrawable(context, R.drawable.background_book_details_genre)
        setTextAppearance(R.style.BookDetails_Genre_Title)
    }

}
