/*
 * Casts each emitted value to Resource and lets applyState drive the articles view's loading
 * status view with the localized searching text; a value of another type makes the cast throw.
 */
package app.publications.ui

import androidx.lifecycle.Observer
import app.callbacks6.applyState
import app.ui2.Resource
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView

class ArticlesStatusObserver(private val articlesView: SearchResultsArticlesView) :
    Observer<Any> {
    override fun onChanged(result: Any) {
        result as Resource<*>
        result.applyState(
            articlesView.loadingStatusView,
            articlesView.context.resources.getString(R.string.searching)
        )
    }
}
