/*
 * Forwards every scroll step and every scroll-state change of a row's RecyclerView to
 * BooksRowView.onRowScrolled, together with the row view this listener was built for.
 */
package app.publications.ui

import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.view.BooksRowView

class BooksRowScrollListener(private val booksRow: BooksRowView) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        BooksRowView.onRowScrolled(booksRow, recyclerView)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        BooksRowView.onRowScrolled(booksRow, recyclerView)
    }
}
