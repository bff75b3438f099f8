/*
 * Forwards each query change to the fragment's view model as a SearchCharacter event, while the
 * submit and close callbacks do nothing.
 */
package app.search3

import com.evsanor.pressreader.android.view.SearchView

class SearchViewListener(
    private val fragment: PublicationsSearchFragment
) : SearchView.SearchListener {

    override fun onSearchSubmitted() {
    }

    override fun onQueryChanged(query: String) {
        fragment.viewModel.dispatchAction(SearchEvent.SearchCharacter(query))
    }

    override fun onCloseClicked() {
    }
}
