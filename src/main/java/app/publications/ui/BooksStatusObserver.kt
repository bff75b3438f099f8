/*
 * Casts each emitted value to Resource and applies its state to the books view's loading status
 * view, reading the searching text from the Context passed in rather than from the view.
 */
package app.publications.ui

import android.content.Context
import androidx.lifecycle.Observer
import app.callbacks6.applyState
import app.ui2.Resource
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.view.SearchResultsBooksView

class BooksStatusObserver(private val booksView: SearchResultsBooksView, private val context: Context) :
    Observer<Any> {
    override fun onChanged(result: Any) {
        result as Resource<*>
        result.applyState(
            booksView.loadingStatusView,
            context.resources.getString(R.string.searching)
        )
    }
}
