/*
 * Each layout pass compares the text the TextView actually laid out with its full text. When they
 * differ, the text was cut short, so the fragment's expansion control is shown.
 */
package app.books.listeners

import android.view.ViewTreeObserver
import android.widget.TextView
import app.arguments.show
import com.evsanor.pressreader.android.books.BookDetailsFragment

class TextLayoutListener(
    val textView: TextView,
    val booksScreen: BookDetailsFragment
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (this.textView.getLayout().getText().toString() !=
                        this.textView.text.toString()
        ) {
            // The listener is removed once the cut is found, so the control is shown once and
            // later layouts skip the check.
            this.textView.getViewTreeObserver().removeOnGlobalLayoutListener(this)

            val view = this.booksScreen.expansionTextView
            view?.show()
        }
    }
}
