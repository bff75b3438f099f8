/*
 * Shows a search's article results in a RecyclerView grid and sends card, section, category and
 * "see all" events to the app's navigation controller, the article popup presenter or the search
 * pager's listener. A caller runs setup() once. It builds the adapter and grid, makes the section
 * and status observers on the view model's LiveData, creates the popup presenter, and stores the
 * observers' detach action in onClear. The view model, lifecycle owner and see-all listener are
 * held only through weak references, so each use does nothing once they are collected. On detach,
 * the view saves carousel states and the grid's scroll state into the view model's visibleCache,
 * under a key that depends on showingAllResults, and setupList restores from that same key.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actions.ItemClickListener
import app.article.Article
import app.article.ui.PickerSizing
import app.articles.Comment
import app.articles.FilterState
import app.di5.AppContainer
import app.feed.item.DisplayItem
import app.feed.item.TypedItem.ItemType
import app.listeners.ActionClickListener
import app.localstore.ReaderCallbacks
import app.navigation2.Navigator2
import app.navigation2.RouterHost
import app.onlineview.TranslationLoader
import app.publications.ui.AnimateOnInsertObserver
import app.publications.ui.ArticlesStatusObserver
import app.publications.ui.AttachArticlesObservers
import app.publications.ui.ScrollListenerRemover
import app.publications.ui.SearchArticlesCallbacks
import app.publications.ui.SectionObserver
import app.text.util.DeviceInfo
import app.ui.decor.GridPaddingDecoration
import catalog3.Category
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.publications.adapter.ArticleActionListener
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.nativeflow.vh.FlowItemViewHolder
import gridlayout.HeaderSpanLookup
import gridlayout.ItemSpanLookup
import java.lang.ref.WeakReference
import publications.hub.SearchViewModel

/**
 * Displays the article results of a search.
 */
class SearchResultsArticlesView(private val activity: RouterHost) :
    FrameLayout(
        ContextThemeWrapper(activity as Context, R.style.Theme_Pressreader_Base_DayNight),
    ),
    ItemClickListener {

    /**
     * Built in setupList, so it is null until setup runs; every use here checks for null.
     */
    var adapter: SearchResultsArticlesAdapter? = null
    /**
     * Set by attachArticlesObservers to the observers' detach action. onDetachedFromWindow invokes
     * it and then nulls it, so a second detach runs nothing.
     */
    var onClear: (() -> Any?)? = null

    /**
     * Selects the full-results mode: it picks which status LiveData articleStatusObserver follows,
     * the value sent to isArticlesLoading on scroll, the adapter's mode and the visibleCache key.
     * It is read during setup, so set it before calling setup.
     */
    @JvmField
    var showingAllResults: Boolean = false

    /**
     * When set, menu, section and category navigation opens in this fragment; otherwise they fall
     * back to the host's secondary fragment or the root router.
     */
    var currentRouterFragment: RouterFragment? = null
    /**
     * Weak, so this view never keeps the view model alive; retry, scroll, restore and save steps
     * all skip when get() returns null.
     */
    @JvmField var viewModelRef: WeakReference<SearchViewModel> =
        WeakReference<SearchViewModel>(null)
    private var lifecycleOwnerRef: WeakReference<LifecycleOwner> = WeakReference<LifecycleOwner>(null)
    private var seeAllListenerRef: WeakReference<ArticleActionListener> =
        WeakReference<ArticleActionListener>(null)
    /**
     * For example "articlesTabtrue" or "articlesTabfalse", so the two modes keep separate scroll
     * states in visibleCache.
     */
    private val viewStateKey: String
        get() = "articlesTab$showingAllResults"


    lateinit var loadingStatusView: SearchResultsAllStatusView
    lateinit var itemsRecycler: RecyclerView
    private var popupPresenter: ArticlePopupPresenter? = null

    /**
     * Inflates the layout into this frame under the day/night theme and binds the two lateinit
     * views. setup relies on this having run first.
     */
    init {
        val wrapper = ContextThemeWrapper(context, R.style.Theme_Pressreader_Base_DayNight)
        val view: LayoutInflater = LayoutInflater.from(wrapper)
        view.inflate(R.layout.search_results_articles_view, this)?.apply {
            loadingStatusView =
                findViewById(R.id.search_results_articles_loading_status_view)
            itemsRecycler = findViewById(R.id.search_results_articles_items_view)
        }
        // Lets the list's children draw into this frame's padding area.
        clipToPadding = false
    }

    override fun onLoadingChanged(isLoading: Boolean) {
    }


    /**
     * Placeholder row of type 20 with no title. Its id is its identity hash code, so separate
     * instances usually get different ids, unlike SearchRowItem, whose id is its type.
     */
    class EmptyItem20 : DisplayItem {
        override fun getTitle2(): String? {
            return null
        }

        override fun getItemId(): Long {
            return hashCode().toLong()
        }

        override fun getType(): Int {
            return 20
        }
    }

    class EmptyItem19 : DisplayItem {
        override fun getTitle2(): String? {
            return null
        }

        override fun getItemId(): Long {
            return hashCode().toLong()
        }

        override fun getType(): Int {
            return 19
        }
    }

    class EmptyItem22 : DisplayItem {
        override fun getTitle2(): String? {
            return null
        }

        override fun getItemId(): Long {
            return hashCode().toLong()
        }

        override fun getType(): Int {
            return 22
        }
    }

    /**
     * Keeps InterestsItem's type 21 but replaces its fixed id with the identity hash code, so
     * several instances can sit in one list with distinct ids.
     */
    class EmptyItem21 : InterestsItem() {
        override fun getTitle2(): String? {
            return null
        }

        override fun getItemId(): Long {
            return hashCode().toLong()
        }

        override fun getType(): Int {
            return 21
        }
    }

    /**
     * Keeps BooksItem's type 27 but uses the identity hash code as its id instead of the shared
     * type id.
     */
    class EmptyItem27 : BooksItem() {
        override fun getTitle2(): String? {
            return null
        }

        override fun getItemId(): Long {
            return hashCode().toLong()
        }

        override fun getType(): Int {
            return 27
        }
    }


    /**
     * The weak refs are stored first because setupList restores scroll state through viewModelRef.
     * The observers are then created and bound to lifecycleOwner, and their detach action is kept
     * in onClear for onDetachedFromWindow. hc is passed through to the adapter unchanged.
     */
    fun setup(
        lifecycleOwner: LifecycleOwner,
        viewModel: SearchViewModel,
        searchPagerSeeAllListener: ArticleActionListener,
        hc: Boolean
    ) {
        viewModelRef = WeakReference<SearchViewModel>(viewModel)
        lifecycleOwnerRef = WeakReference<LifecycleOwner>(lifecycleOwner)
        seeAllListenerRef = WeakReference<ArticleActionListener>(searchPagerSeeAllListener)

        setupList(lifecycleOwner, hc, viewModel)
        val sectionObserver = sectionCardObserver(lifecycleOwner, viewModel)
        val statusObserver = articleStatusObserver(lifecycleOwner, viewModel)
        popupPresenter = ArticlePopupPresenter(context).also {
            it.service = androidx.car.app.model.AppHelpers.a()
            it.listener = SearchArticlesCallbacks(this)
        }
        // The status view's button re-runs searchArticles on the view model; it does nothing once
        // the model is collected.
        loadingStatusView.button.setOnClickListener { viewModelRef.get()?.searchArticles() }
        attachArticlesObservers(sectionObserver, statusObserver)
    }

    /**
     * Builds the adapter with a zero-sized PickerSizing and the current showingAllResults, and
     * registers an observer that animates inserted rows.
     */
    private fun setupList(lifecycleOwner: LifecycleOwner, hc: Boolean, viewModel: SearchViewModel) {
        val wrapper = ContextThemeWrapper(context, R.style.Theme_Pressreader_Base_DayNight)
        adapter = SearchResultsArticlesAdapter(
            PickerSizing(wrapper, ZERO_VALUE, ZERO_VALUE),
            this,
            viewModel,
            lifecycleOwner,
            hc,
            showingAllResults
        ).apply {
            registerAdapterDataObserver(AnimateOnInsertObserver(itemsRecycler, this@SearchResultsArticlesView))
        }
        val recycler = itemsRecycler
        // value.data receives the rss_column_count integer. Tablets use it as the decoration's
        // span count, phones use 1. The grid itself always gets value.data spans: with 3, a tablet
        // gets 3 spans with HeaderSpanLookup, and a phone gets 3 spans with ItemSpanLookup and a
        // 1-span decoration.
        val fourSpace = DeviceInfo.isTablet()
        val value = TypedValue()
        val infoResources = context.resources
        infoResources.getValue(R.integer.rss_column_count, value, true)
        val spacesCount = if (fourSpace) value.data else 1
        val count = recycler.itemDecorationCount
        for (h in 0 until count) {
            recycler.removeItemDecorationAt(h)
        }
        // Adds the single padding decoration, sized to spacesCount.
        recycler.addItemDecoration(GridPaddingDecoration().apply {
            this.spanCount = spacesCount
        })
        val grid = GridLayoutManager(this.context, value.data).apply {
            val currentAdapter = this@SearchResultsArticlesView.adapter

            if (currentAdapter != null) {
                this.spanSizeLookup = if (fourSpace) HeaderSpanLookup(currentAdapter, value.data) else ItemSpanLookup(currentAdapter)
            }
        }
        recycler.layoutManager = grid
        // Restores the scroll position saved under viewStateKey at the last detach; with nothing
        // saved, as on first show, the grid starts at the top.
        grid.onRestoreInstanceState(viewModelRef.get()?.visibleCache?.get(viewStateKey))
        // Any vertical movement sets isArticlesLoading to showingAllResults; a horizontal-only
        // scroll (dy == 0) changes nothing.
        val listener = object : ScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                when {
                    dy != 0 -> {
                        viewModelRef.get()?.isArticlesLoading?.setValue(showingAllResults)
                    }
                }
            }
        }
        recycler.addOnScrollListener(listener)
        // Hands the adapter an object holding this view, the listener and the grid, so the
        // listener can later be detached and re-added.
        adapter?.savedState = ScrollListenerRemover(this, listener, grid)
        // The adapter is attached last, after the layout manager, decoration and listener are in
        // place.
        recycler.adapter = adapter
    }

    private fun articleStatusObserver(
        lifecycleOwner: LifecycleOwner,
        viewModel: SearchViewModel
    ): ArticlesStatusObserver {
        val observer = ArticlesStatusObserver(this)

        // In full-results mode the status follows loadingStateMediator, otherwise
        // errorStateMediator. Either way the observer lives as long as lifecycleOwner.
        if (showingAllResults) {
            viewModel.loadingStateMediator.observe(lifecycleOwner, observer)
        } else {
            viewModel.errorStateMediator.observe(lifecycleOwner, observer)
        }
        return observer
    }

    private fun sectionCardObserver(lifecycleOwner: LifecycleOwner, viewModel: SearchViewModel): SectionObserver {
        // SectionObserver receives the sections emitted by homeFeedSectionLiveData; the
        // showSection method below opens them.
        val observer = SectionObserver(this)
        viewModel.homeFeedSectionLiveData.observe(lifecycleOwner, observer)
        return observer
    }

    private fun attachArticlesObservers(
        sectionCardObserver: SectionObserver,
        statusObserver: ArticlesStatusObserver
    ) {
        onClear = AttachArticlesObservers(this, sectionCardObserver, statusObserver)
    }

    override fun onArticleViewChanged(article: Article, view: View?, show: Boolean) {
        // Shows or hides the article popup anchored at the card view, at zero offset.
        popupPresenter?.showPopup(article, 0, 0, view, true, show)
    }

    override fun onArticleMenuRequested(article: Article) {
        // Opens the article in currentRouterFragment, or in the host's secondary fragment when
        // none is set.
        AppContainer.getInstance().navigationController
            .openArticle(currentRouterFragment ?: activity.secondaryFragment(), article)
    }

    override fun onArticleShareRequested(article: Article) {
        // Opens article details in the host's primary fragment with no extra argument.
        Navigator2.openArticleDetails(
            AppContainer.getInstance().navigationController,
            activity.primaryFragment(),
            article,
            null
        )
    }

    override fun onArticleOpened(article: Article) {
        openArticle(article, null)
    }

    override fun onArticleTextSelected(article: Article, selectedText: String?) {
        popupPresenter?.showWithAuth(article, selectedText, false)
    }

    override fun onRadioRequested(article: Article, comment: Comment?) {
    }

    override fun onNewspaperChanged(newspaperInfo: NewspaperInfo) {
    }

    /**
     * Opens the reader in the primary fragment with the given translation language (null from
     * onArticleOpened). It passes the weak refs into ReaderCallbacks, then reports the opening
     * together with the current mode.
     */
    fun openArticle(article: Article, language: TranslationLoader.Language?) {
        AppContainer.getInstance().navigationController.openReader(
            activity.primaryFragment(),
            language,
            null,
            false,
            article,
            null,
            ReaderCallbacks(
                androidx.car.app.model.AppHelpers.a(),
                lifecycleOwnerRef,
                viewModelRef
            ),
            false,
            true
        )
        AppContainer.getInstance().connectionState.onSearchArticleOpened(this.showingAllResults)
    }

    override fun onCancel() {
        // Opens the local issues list in the primary fragment.
        AppContainer.getInstance().navigationController.openIssuesLocal(
            null,
            activity.primaryFragment(),
            false
        )
    }

    /** The popup presenter of the results' articles, under the name the detach step reads it by. */
    val flowHelper: ArticlePopupPresenter? get() = popupPresenter

    /** A section the results' feed emitted (SectionObserver): it opens as a selected one does. */
    fun showSection(section: HomeFeedSection) = onSectionSelected(section)

    override fun onSectionSelected(section: HomeFeedSection) {
        // Type 6 opens the section in currentRouterFragment or the secondary fragment, and types
        // other than 6 and 7 are ignored.
        when (section.type) {
            6 -> {
                AppContainer.getInstance().navigationController
                    .openHomeFeedSection(
                        currentRouterFragment ?: activity.secondaryFragment(),
                        section
                    )
            }
            7 -> {
                // Carousel sections are parsed here but not opened
                val ids = section.id.split("_".toRegex()).toTypedArray()
                AppContainer.getInstance().coreServiceManager.currentServiceId()
                ids[1].toLong()
                ArrayList<Any>()
                ArrayList<Any>()
                ArrayList<Any>()
            }
            else -> {
                //ignore
            }
        }

    }

    override fun onItemSelected(type: ItemType, view: View) {
        // Maps each "see all" row type to the matching pager section. Nothing happens if the
        // listener was collected or the type is another one.
        seeAllListenerRef.get()?.let {
            when (type) {
                ItemType.SEARCH_PUBLICATIONS ->
                    it.onArticleAction(SearchPagerAdapter.SearchSection.Publications)
                ItemType.SEARCH_STORIES ->
                    return it.onArticleAction(SearchPagerAdapter.SearchSection.Articles)
                ItemType.SEARCH_INTERESTS ->
                    return it.onArticleAction(SearchPagerAdapter.SearchSection.Interests)
                ItemType.SEARCH_BOOKS ->
                    return it.onArticleAction(SearchPagerAdapter.SearchSection.Books)
                else -> {
                }
            }
        }
    }

    override fun onItemLongPress(type: ItemType, view: View) {
    }

    override fun onItemChanged(category: Category?) {
        // category must not be null here, or the !! throws. isSubCategoryUI is true when the
        // filter carries a category, publication ids or subcategories, and the catalog gets it and
        // its negation as its two flags.
        val filter: NewspaperFilter =
            NewspaperFilters.createCategoryFilter(category!!, NewspaperFilter.SortOrder.Rate)
        val isSubCategoryUI = filter.category != null ||
            filter.publicationIds.isNotEmpty() ||
            filter.subcategories.isNotEmpty()
        Navigator2.openPublicationsCatalog(
            AppContainer.getInstance().navigationController,
            currentRouterFragment ?: Navigator2.findRootRouter(context),
            filter,
            isSubCategoryUI,
            !isSubCategoryUI
        )
    }

    override fun onMenuShown(filterState: FilterState?, anchor: View) {
        // Shows the related-items popup anchored at the given view, with the current filter state.
        popupPresenter?.showRelated(filterState, anchor)
    }

    override fun onRefresh() {
    }

    /**
     * Saves each visible holder's carousel state, then the grid's scroll state under viewStateKey,
     * then runs the observers' detach action once.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val adapter = adapter
        val itemsRecycler = itemsRecycler
        if (adapter != null) {
            for (i in 0 until itemsRecycler.childCount) {
                val holder = itemsRecycler.getChildViewHolder(itemsRecycler.getChildAt(i))
                adapter.saveCarouselState(holder as FlowItemViewHolder<*>)
            }
        }
        viewModelRef.get()
            ?.visibleCache
            ?.put(
                viewStateKey,
                itemsRecycler.layoutManager?.onSaveInstanceState()
            )
        onClear?.invoke()

        onClear = null
    }

    /**
     * The rows the search results list puts between the article cards; each row's type is the view
     * type SearchResultsArticlesAdapter builds its holder for.
     */
    abstract class SearchRowItem(private val rowType: Int) : app.feed.item.DisplayItem {
        /**
         * The id equals the row type, so every instance of one row class has the same id; the
         * EmptyItem classes override this.
         */
        override fun getType(): Int = rowType
        override fun getTitle2(): String? = null
        override fun getItemId(): Long = rowType.toLong()
    }

    /** The publications carousel row. */
    class PublicationsItem : SearchRowItem(19)

    /** The articles sorting row. */
    class SortingItem : SearchRowItem(20)

    /** The interests carousel row. */
    open class InterestsItem : SearchRowItem(21)

    /** The "load stories" row at the end of the articles. */
    class LoadStoriesItem : SearchRowItem(22)

    /** The books carousel row. */
    open class BooksItem : SearchRowItem(27)

    /** The articles list's scroll listener, which ScrollListenerRemover detaches and re-adds. */
    abstract class ScrollListener : RecyclerView.OnScrollListener()

    companion object {
        /**
         * Used for both dimensions of the adapter's PickerSizing.
         */
        const val ZERO_VALUE = 0
    }
}
