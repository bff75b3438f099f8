/*
 * Routes a view click by an integer action code: 2 cancels a WebViewDialog when
 * canceledOnTouchOutside is set, 6 submits the pending query of a SearchResultsArticlesAdapter's
 * view model, and any other code does nothing.
 */
package app.puzzles

import android.view.View
import app.callbacks6.WebViewDialog
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter

internal class DispatchClickListener(
    private val action: Int,
    private val target: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(action) {
            2 -> this.dispatchOnClick(target as WebViewDialog)
            6 -> this.dispatchOnClick(target as SearchResultsArticlesAdapter)
        }
    }

    private fun dispatchOnClick(dialog: WebViewDialog) {
        if (dialog.canceledOnTouchOutside) {
            dialog.cancel()
        }
    }

    private fun dispatchOnClick(adapter: SearchResultsArticlesAdapter) {
        // When get() returns null, the click does nothing.
        adapter.viewModelRef.get()?.submitPendingQuery()
    }

}
