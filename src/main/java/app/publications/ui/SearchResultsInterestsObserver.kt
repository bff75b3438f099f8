/*
 * Passes each interests search resource to applyState for the view's loading status view, together
 * with the searching string read from the view's resources.
 */
package app.publications.ui

import androidx.lifecycle.Observer
import app.callbacks6.applyState
import app.ui2.Resource
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView

class SearchResultsInterestsObserver(
    private val view: SearchResultsInterestsView
) : Observer<Resource<*>> {
    override fun onChanged(result: Resource<*>) {
        result.applyState(view.loadingStatusView, view.context.resources.getString(R.string.searching))
    }
}
