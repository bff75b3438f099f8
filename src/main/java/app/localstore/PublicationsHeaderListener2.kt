/*
 * Handles the see-all action of a category header by opening the catalog. The catalog gets a copy
 * of the current search filter narrowed to that category id and titled with the category name.
 */
package app.localstore

import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView

class PublicationsHeaderListener2(
    private val adapter: PublicationsIssuesAdapter,
    private val categoryId: String,
    private val title: String,
) : PublicationsHeaderView.HeaderListener {

    /**
     * Opens the catalog filtered by this category.
     */
    override fun onSeeAllClick() {
        val fragment = adapter.navigator
        // The filter is cloned so the repository's shared filter stays unchanged. Only the copy
        // gets the title and cid, with category cleared.
        val filter = fragment.publicationsIssuesViewModel.searchRepository.filter.clone()
        filter.title = title
        filter.category = null
        filter.cid = categoryId
        app.di5.AppContainer.instance.navigationController
            .openCatalog(fragment.router, filter, true, false)
    }
}
