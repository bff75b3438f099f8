/*
 * Passes each publications search resource to applyState for the view's loading status view, with
 * the searching string read from the given context and not from the view.
 */
package app.publications.ui

import android.content.Context
import androidx.lifecycle.Observer
import app.callbacks6.applyState
import app.ui2.Resource
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.view.SearchResultsPublicationsView

/** @param view SearchResultsPublicationsView */
class SearchResultsPublicationsObserver(
    private val view: SearchResultsPublicationsView,
    private val context: Context
) : Observer<Resource<*>> {
    override fun onChanged(result: Resource<*>) {
        result.applyState(view.loadingStatusView, context.resources.getString(R.string.searching))
    }
}
