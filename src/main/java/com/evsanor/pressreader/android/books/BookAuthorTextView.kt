/*
 * Styles a text view for a book's author line at construction: a fixed text appearance and color,
 * a tinted arrow drawable at the end, and centered content. All three constructors call
 * applyStyle, so views built from code and from XML look the same.
 */
package com.evsanor.pressreader.android.books

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.evsanor.pressreader.android.R

class BookAuthorTextView : AppCompatTextView {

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
        // The text appearance is applied before setTextColor because a style can set a color
        // itself; in the other order the style's color would win.
        setTextAppearance(R.style.BookDetails_Author_Title)
        setTextColor(ContextCompat.getColor(context, R.color.colorOnSecondary))

        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_book_details_next)
        val tintedDrawable = drawable?.let {
            DrawableCompat.setTint(it, ContextCompat.getColor(context, R.color.colorOnSecondary))
            it
        }
        setCompoundDrawablesWithIntrinsicBounds(null, null, tintedDrawable, null)
        compoundDrawablePadding = context.resources.getDimensionPixelOffset(R.dimen.book_details_author_compound_drawable_padding)
        gravity = Gravity.CENTER
    }

}
