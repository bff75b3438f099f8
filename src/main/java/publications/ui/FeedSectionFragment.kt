/*
 * Home-feed fragment that shows hub content through a HubFlowAdapter and intercepts item selection
 * to open a publications issues screen. createAdapter supplies the adapter, and wrapListener wraps
 * the caller's action listener. Every callback is passed through unchanged except item selection,
 * which is handled here, and long press, which is ignored. The item-selection path reads the
 * newspapers back out of that same adapter, so the two overrides must stay in step.
 */
package publications.ui

import android.view.View
import androidx.core.os.bundleOf
import app.actions.ArticleActionListener
import app.actions.ItemClickListener
import app.article.Article
import app.article.ui.PickerSizing
import app.callbacks6.HubFlowAdapter
import app.comments.SearchResultsAdapter
import app.feed.item.TypedItem
import app.feed4.HomeFeed
import app.navigation2.Navigator2
import app.navigation2.RouterHost
import app.search2.FeedSource
import app.ui.dispatch.HomeFeedFragment
import app.articles.Comment
import app.articles.FilterState
import app.di5.AppContainer
import app.theme.ArticleTheme
import catalog3.Category
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

class FeedSectionFragment : HomeFeedFragment() {

    override fun createAdapter(
        feed: HomeFeed?,
        listener: ArticleActionListener,
        theme: ArticleTheme?,
        layoutManager: PickerSizing,
        mode: FeedSource,
        runnable: Runnable?
    ): SearchResultsAdapter {
        // onItemSelected casts adapter to HubFlowAdapter, so returning any other adapter type here
        // would make that cast throw.
        return HubFlowAdapter(feed, listener, theme, layoutManager, mode, runnable)
    }

    /**
     * The returned listener delegates to the given one for every callback except onItemSelected
     * and onItemLongPress.
     */
    override fun wrapListener(listener: ArticleActionListener): ArticleActionListener {
        return object : ItemClickListener {
            override fun onArticleOpened(article: Article) {
                listener.onArticleOpened(article)
            }

            override fun onCancel() {
                listener.onCancel()
            }

            override fun onSectionSelected(section: HomeFeedSection) {
                listener.onSectionSelected(section)
            }

            override fun onArticleMenuRequested(article: Article) {
                listener.onArticleMenuRequested(article)
            }

            override fun onMenuShown(menu: FilterState?, anchor: View) {
                listener.onMenuShown(menu, anchor)
            }

            override fun onArticleViewChanged(mArticle: Article, view: View?, b: Boolean) {
                listener.onArticleViewChanged(mArticle, view, b)
            }

            override fun onRadioRequested(article: Article, comment: Comment?) {
                listener.onRadioRequested(article, comment)
            }

            override fun onNewspaperChanged(newspaperInfo: NewspaperInfo) {
                listener.onNewspaperChanged(newspaperInfo)
            }

            override fun onArticleShareRequested(article: Article) {
                listener.onArticleShareRequested(article)
            }

            override fun onRefresh() {
                listener.onRefresh()
            }

            override fun onArticleTextSelected(article: Article, selection: String?) {
                listener.onArticleTextSelected(article, selection)
            }

            override fun onLoadingChanged(flag: Boolean) {
                listener.onLoadingChanged(flag)
            }

            override fun onItemChanged(category: Category?) {
                listener.onItemChanged(category)
            }

            override fun onItemSelected(type: TypedItem.ItemType, view: View) {
                // Nothing happens unless a core service is active. The item type and view are not
                // read, so any selected item triggers the same navigation.
                if (AppContainer.getInstance().coreServiceManager.getActiveService() != null) {
                    // Depends on createAdapter above having produced a HubFlowAdapter.
                    val newspapers = (adapter as HubFlowAdapter).newspapers
                    val list = AppContainer.getInstance().coreServiceManager.getServices()
                    // Builds a my-publications filter sorted by Order. It is limited to the cids
                    // of the newspapers the adapter currently holds, spans all services, and is
                    // titled with the newspaper details label.
                    val filter = NewspaperFilters.createMyPublicationsFilter(NewspaperFilter.SortOrder.Order).apply {
                        services = list
                        cidList = newspapers.map { it.cid }
                        title = requireContext().getString(R.string.newspaper_details_label)
                    }

                    // If the adapter holds no newspapers, the cid list ends up empty and no screen
                    // is opened.
                    if (filter.cidList.isNotEmpty()) {
                        val navigationController: Navigator2 = AppContainer.getInstance().navigationController
                        val router = Navigator2.HostLookup.findRootRouter(context)
                        val issuesFragment = PublicationsIssuesFragment().apply {
                            // The filter travels under the "filter" key. bundleOf only accepts
                            // types a Bundle can store, so the filter must be Parcelable or
                            // Serializable.
                            arguments = bundleOf(
                                "filter" to filter
                            )
                        }
                        // When no root router is found for the context, the safe call skips
                        // navigation silently.
                        router?.openFragment(
                            issuesFragment,
                        )
                    }
                }
            }

            /**
             * Long presses on feed items are deliberately not forwarded or handled.
             */
            override fun onItemLongPress(type: TypedItem.ItemType, view: View) {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base teardown. It is a no-op when adapter2 is null.
        adapter2?.refresh()
    }
}
