/*
 * Drives the search results list: a feed adapter whose pager fetches further article pages through
 * the search view model, with extra rows mixed in for a publications carousel, books and interests
 * carousels, a sort picker and a load-stories button. On attach it subscribes observers to the
 * view model's LiveData streams, and they and the section helpers below edit the shared items list
 * in place and send the matching notify calls. The view model and lifecycle owner are held weakly,
 * so each step checks them and does nothing once they are gone. Carousel scroll state is saved to
 * the view model's visibleCache on recycle and restored on bind.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import android.graphics.drawable.AnimatedVectorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di5.AppComponentHolder
import app.di5.AppContainer
import app.actions.ArticleActionListener
import app.article.ui.PickerSizing
import app.theme.ArticleTheme
import app.catalog4.CatalogRepository
import app.books2.BookItem
import app.reader2.BookLicenseController
import app.puzzles.DispatchClickListener as AdapterClickListener
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.view.CoverLoader
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import app.feed.item.DisplayItem
import app.feed.item.TypedItem
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import app.article.ProxyCallback
import app.article.Tag
import androidx.core.content.ContextCompat
import app.ui.decor.LeftSpacingDecoration
import app.text.util.DeviceInfo
import io.reactivex.disposables.CompositeDisposable
import app.feed4.FeedProvider
import app.localstore.SearchArticlesPager
import app.items.ListItem
import app.search2.FeedSource
import app.search2.SearchResultObserver
import app.comments.HomeFeedAdapter
import com.evsanor.pressreader.android.core.onboarding.model.Interest
import app.publications.ui.InterestCellImageCallback
import app.publications.ui.ScrollListenerRemover
import app.ui2.Resource
import app.localstore.ArticlesSearchObserver
import app.localstore.SearchBooksObserver as BooksObserver
import app.localstore.InterestsAdapter
import app.localstore.SearchInterestsObserver as InterestsObserver
import app.localstore.NewspaperListAdapter
import app.localstore.SearchClearObserver
import publications.hub.SearchViewModel
import app.data.CatalogSortOrder
import android.view.LayoutInflater
import app.arguments.remainingItemCount
import app.arguments.getLayoutInflater
import app.articlepreview.ParallaxViewHolder
import app.articlepreview.SearchResultsAdapter
import app.articlepreview.ShowMoreViewHolder
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

/**
 * nestedCarousels and showPublications are fixed at construction and decide which streams
 * onAttachedToRecyclerView observes. With nestedCarousels false only the article results are
 * observed, and the sort row takes the place of the stories header in addStoriesHeader and
 * clearOtherSections. showPublications gates the books stream, not the publications one.
 */
class SearchResultsArticlesAdapter(
    pickerSizing: PickerSizing?,
    view: SearchResultsArticlesView?,
    viewModel: SearchViewModel,
    lifecycleOwner: LifecycleOwner,
    private val showPublications: Boolean,
    val nestedCarousels: Boolean
) : HomeFeedAdapter(
    SearchArticlesPager(AppContainer.getInstance().coreServiceManager.activeService, WeakReference(lifecycleOwner), WeakReference(viewModel)),
    SearchResultsAdapter(DeviceInfo.isTablet()), view, null, pickerSizing, FeedSource.Search,
    false, null, null
) {

    /**
     * Each check looks at the wrapped item of a row and is true only for a TypedItem of the
     * matching search type; a null row or any other item type gives false.
     */
    companion object {
        fun isStoriesItem(h: ListItem?): Boolean {
            val item = h?.item
            return item is TypedItem && item.itemType == TypedItem.ItemType.SEARCH_STORIES
        }

        fun isBooksItem(h: ListItem?): Boolean {
            val item = h?.item
            return item is TypedItem && item.itemType == TypedItem.ItemType.SEARCH_BOOKS
        }

        fun isInterestsItem(h: ListItem?): Boolean {
            val item = h?.item
            return item is TypedItem && item.itemType == TypedItem.ItemType.SEARCH_INTERESTS
        }
    }

    /**
     * This is read once at construction, so whether the interests stream is observed is fixed for
     * the adapter's lifetime and later changes to the view model flag are not picked up here.
     */
    private val showStories = viewModel.isRegionFiltered

    /**
     * This is a weak reference, so the adapter does not keep the view model alive; the holders and
     * observers read it through this field and must handle a null result.
     */
    val viewModelRef = WeakReference(viewModel)
    private val ownerRef = WeakReference(lifecycleOwner)
    /**
     * This is handed to each books HubItemAdapter. clear() disposes everything added to it and is
     * called both when a books holder unbinds and when the books section is removed.
     */
    private val subscription = io.reactivex.disposables.CompositeDisposable()

    private lateinit var openBookHelper: BookLicenseController
    private lateinit var booksRepository: CatalogRepository

    /**
     * Both dependencies come from the app component during construction and are passed to every
     * books carousel adapter built in onCreateViewHolder.
     */
    init {
        val component = AppComponentHolder.component
        openBookHelper = component.bookLicenseController()
        booksRepository = component.catalogProvider.get()
    }

    /**
     * While this is true, load() requests no further page.
     */
    var isRefreshing = false

    var savedState: ScrollListenerRemover? = null

    /**
     * This observes hasArticlesLiveData only when nestedCarousels is set, and it is registered and
     * removed together with the other section observers.
     */
    private val searchFlagObserver = SearchClearObserver(this)

    /**
     * Overrides the feed adapter's page request. It proceeds only when the current source state is
     * a Success holding a non-empty ArticlesSearchResult for the last search term. A missing view
     * model, any other state, a stale query or an ongoing refresh returns without touching
     * loading.
     */
    override fun load() {
        if (isRefreshing) return
        val viewModel = viewModelRef.get() ?: return
        val state = viewModel.sourceLiveData.value as? Resource.Success<*> ?: return
        // The cast assumes a Success on the source stream always carries an ArticlesSearchResult;
        // any other data type throws ClassCastException here.
        val result = state.data as ArticlesSearchResult
        // No page is requested for a search with no hits, or for a result whose query no longer
        // equals lastSearchTerm.
        if (result.items.isNullOrEmpty() || !matchesCurrentQuery(result)) return
        // loading is set before the request, and the loading row is shown after it.
        loading = true
        viewModel.loadArticlesPage()

        showLoadingItem()
    }

    /** The page-loading flag of the feed adapter, held while the results observer resets the list. */
    var busy: Boolean
        get() = loading
        set(value) { loading = value }

    /** The rows the list shows (the feed adapter's items), which the results observer edits in place. */
    @Suppress("UNCHECKED_CAST")
    val displayItems: MutableList<Any?>
        get() = items as MutableList<Any?>

    /** Drops the loading row a finished (or failed) page leaves at the end. */
    fun resetItems() = removeLoadingItemIfVisible()

    /** A further page is loading: shows the loading row at the end. */
    fun onItemsChanged() = showLoadingItem()

    /** Set by the search screen: called when the publications header is inserted (it scrolls to the top). */
    var onHeaderAdded: (() -> Unit)? = null

    /** Rebinds the publications row (row 1, under the header) with the current results. */
    fun updateHeader() {
        // Position 1 is taken to be the publications carousel because position 0 was just checked
        // to be its header. removePublicationsSection and collectSections rely on the same
        // header-then-carousel pairing.
        if (hasPublicationsHeader()) notifyItemChanged(1)
    }

    /**
     * Only position 0 is checked, so a publications header elsewhere in the list is not counted;
     * an empty list gives false.
     */
    fun hasPublicationsHeader(): Boolean {
        val h = items.firstOrNull() as ListItem?
        val item = h?.item
        return item is TypedItem && item.itemType == TypedItem.ItemType.SEARCH_PUBLICATIONS
    }

    /**
     * Returns the article items of the latest results. The list is empty when the view model is
     * gone, the stream has no value, its data is null, the result belongs to a query other than
     * lastSearchTerm, or the result's items are null.
     */
    fun currentItems(): List<DisplayItem> {
        val viewModel = viewModelRef.get()

        val state = viewModel?.sourceLiveData?.value ?: return ArrayList()

        val result = state.data as ArticlesSearchResult? ?: return ArrayList()

        if (!matchesCurrentQuery(result)) return ArrayList()

        return result.items ?: ArrayList()
    }

    /**
     * View types are matched by their numeric values. -5 gives the animated placeholder row, 19
     * the publications carousel, 20 the sort picker, 21 the interests carousel, 27 the books
     * carousel and 22 the load-stories button. Any other type goes to the inherited holderFactory.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParallaxViewHolder<*> {
        if (viewType == -5) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.article_placeholder, parent, false)
            (view.findViewById<View>(R.id.article_placeholder_image).background as AnimatedVectorDrawable).start()
            return ShowMoreViewHolder(view)
        }

        return when (viewType) {
            19 -> {
                // The anonymous subclass swaps in the nested-carousel layout and a
                // SubscriptionListAdapter. Inside it, this refers to the section view, so
                // this.subscription is the view's own member, not the adapter's field.
                val view = object : PublicationsSectionView(parent.context, null) {
                    override fun getLayoutId(): Int = R.layout.publications_viewpager2_nested_carousel_view

                    override fun createAdapter(baseUrl: String, pageSize: Point, mode: NewspaperFilter.FilterMode): NewspaperListAdapter {
                        return SubscriptionListAdapter(baseUrl, pageSize, mode, this.subscription)
                    }
                }
                PublicationsHolder(view, this)
            }

            20 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.sorting_item_for_articles, parent, false)
                SortingHolder(view, this)
            }

            21 -> {
                val view = ProxyCallback.inflate(parent, R.layout.viewpager2_nested_interests, parent, false)
                val carousel = view.findViewById<RecyclerView>(R.id.nested_interests_carousel)
                carousel.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false /*reverseLayout*/)

                // The CoverLoader listener fetches each cover bitmap with Glide into a
                // CoverImageTarget keyed by the cell tag. A picked interest is posted as a
                // HomeFeedSection built from a Tag with the interest's id and name.
                val adapter = InterestsAdapter(CoverLoader().apply {
                    listener = object : CoverLoader.CoverLoaderListener {
                        override fun requestLoad(url: String, tag: Int, callback: InterestCellImageCallback) {
                            Glide.with(parent.context).asBitmap().load(url).into(CoverImageTarget(tag, callback))
                        }

                        // postValue delivers the section to observers on a later main-thread pass.
                        // The connection state is flagged as interest-selected even when the view
                        // model is already gone and nothing was posted.
                        override fun onResult(interest: Interest) {
                            viewModelRef.get()?.homeFeedSectionLiveData?.postValue(
                                HomeFeedSection(Tag(interest.id, interest.name, 0.0))
                            )

                            AppContainer.getInstance().connectionState.setInterestSelected(true)
                        }
                    }
                }, true)
                carousel.adapter = adapter

                view.isNestedScrollingEnabled = false
                carousel.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // This fires on every scroll callback while 0 to 19 items remain, so
                        // load() can be called several times in a row; for example, a count of 5
                        // calls it, while 20 or a negative count does not.
                        val remains = recyclerView.remainingItemCount
                        if (remains in 0..19) {
                            viewModelRef.get()?.load()
                        }
                    }
                })

                InterestsCarouselHolder(view, this, carousel, adapter)
            }

            27 -> {
                val view = ProxyCallback.inflate(parent, R.layout.viewpager2_nested_books, parent, false)
                val carousel = view.findViewById<RecyclerView>(R.id.nested_books_carousel)
                carousel.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false /*reverseLayout*/)

                // Left spacing taken from books_cell_spacing is added as an item decoration on
                // each books carousel.
                val spacing = parent.context.resources.getDimensionPixelOffset(R.dimen.books_cell_spacing)
                carousel.addItemDecoration(LeftSpacingDecoration(spacing))

                // A picked book is posted to tagLiveData and the connection state is flagged as
                // book-selected, but only while the view model is still alive. Position callbacks
                // are ignored.
                val listener = object : HubItemAdapter.HubItemListener {
                    override fun onBookClick(book: BookItem) {
                        viewModelRef.get()?.apply {
                            tagLiveData.postValue(book)
                            AppContainer.getInstance().connectionState.setBookSelected(true)
                        }
                    }

                    override fun onPositionBound(position: Int, section: Int) {
                    }
                }

                // Book cells are sized from the publication cell dimensions; width and height go
                // into one Point that is handed to the HubItemAdapter.
                val pubHeight = parent.context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_height)
                val pubWidth = parent.context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width)
                val pubSize = Point(pubWidth, pubHeight)

                val adapter = HubItemAdapter(pubSize, listener, subscription, openBookHelper, booksRepository)
                carousel.adapter = adapter

                BooksCarouselHolder(view, this, carousel, adapter)
            }

            22 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.search_load_stories, parent, false)
                LoadStoriesHolder(view, this)
            }

            else -> holderFactory.createViewHolder(parent, viewType)
        }
    }

    /**
     * Each stream is observed only if both weak references still resolve, and it is tied to the
     * owner's lifecycle. The results stream is always observed. The others are observed only with
     * nestedCarousels, with interests also needing showStories and books also needing
     * showPublications. Bound holders observe the suggestions, interests and books streams as
     * well, so a stream can have several observers at once.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        ownerRef.get()?.let {
            viewModelRef.get()?.sourceLiveData?.observe(it, resultsObserver)
        }

        if (nestedCarousels) {
            ownerRef.get()?.let {
                viewModelRef.get()?.suggestionsLiveData?.observe(it, publicationsObserver)
            }

            if (showStories) {
                ownerRef.get()?.let {
                    viewModelRef.get()?.interestsLiveData?.observe(it, interestsObserver)
                }
            }

            if (showPublications) {
                ownerRef.get()?.let {
                    viewModelRef.get()?.booksLiveData?.observe(it, booksObserver)
                }
            }

            ownerRef.get()?.let {
                viewModelRef.get()?.hasArticlesLiveData?.observe(it, searchFlagObserver)
            }
        }
    }

    /**
     * This mirrors the attach step under the same conditions. If the view model is already gone
     * nothing is removed here, and the observers then remain tied only to the owner's lifecycle.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)

        viewModelRef.get()?.sourceLiveData?.removeObserver(resultsObserver)

        if (nestedCarousels) {
            viewModelRef.get()?.suggestionsLiveData?.removeObserver(publicationsObserver)
            if (showStories) {
                viewModelRef.get()?.interestsLiveData?.removeObserver(interestsObserver)
            }
            if (showPublications) {
                viewModelRef.get()?.booksLiveData?.removeObserver(booksObserver)
            }
            viewModelRef.get()?.hasArticlesLiveData?.removeObserver(searchFlagObserver)
        }
    }

    /**
     * Carousel scroll state is saved before the holder is reused, so the next bind of the same
     * view type can restore it from visibleCache.
     */
    override fun onViewRecycled(holder: ParallaxViewHolder<*>) {
        super.onViewRecycled(holder)

        saveCarouselState(holder)
    }

    /**
     * Holds one horizontal interests carousel. On bind it subscribes itself to interestsLiveData
     * and restores the saved layout state; each Success submits the interest list to its adapter,
     * and unbind unsubscribes it.
     */
    private class InterestsCarouselHolder(
        view: View,
        val adapter: SearchResultsArticlesAdapter,
        val carousel: RecyclerView,
        val interestsAdapter: InterestsAdapter
    ) : ParallaxViewHolder<DisplayItem>(view), Observer<Resource<*>> {

        override fun bindArticle(service: Service, model: DisplayItem, listener: ArticleActionListener, articleTheme: ArticleTheme?, articlePreviewLayoutManager: PickerSizing, mode: FeedSource) {
            // The bound model must be an InterestsItem; this cast throws for anything else and
            // serves only as a type check.
            model as SearchResultsArticlesView.InterestsItem

            val viewModel = adapter.viewModelRef.get()
            val owner = adapter.ownerRef.get()
            if (viewModel != null && owner != null) {
                viewModel.interestsLiveData.observe(owner, this)
            }

            carousel.layoutManager?.apply {
                // The key carries the nestedCarousels flag, for example interestsCarouseltrue, so
                // the two adapter modes keep separate saved states. It must match the key
                // saveCarouselState writes.
                val key = "interestsCarousel${adapter.nestedCarousels}"
                // When nothing is cached or the view model is gone, null is passed on unchanged.
                onRestoreInstanceState(viewModel?.visibleCache?.get(key))
            }
        }

        override fun unbind() {
            val viewModel = adapter.viewModelRef.get()
            viewModel?.interestsLiveData?.removeObserver(this)
        }

        /**
         * States other than Success are ignored, so the previous interests stay shown. A Success
         * with null data submits an empty list.
         */
        override fun onChanged(result: Resource<*>) {
            @Suppress("UNCHECKED_CAST")
            val state = result as? Resource.Success<List<Interest>> ?: return

            val items = state.data ?: emptyList()
            InterestsAdapter.submitInterests(interestsAdapter, items)
        }
    }

    /**
     * Binds the publications section view. It observes suggestionsLiveData only while bound and
     * only when both the view model and the owner are alive, and it rebuilds its list on each
     * Success.
     */
    class PublicationsHolder(
        val view: PublicationsSectionView,
        val adapter: SearchResultsArticlesAdapter
    ) : ParallaxViewHolder<DisplayItem>(view), Observer<Resource<*>> {

        override fun bindArticle(service: Service, model: DisplayItem, listener: ArticleActionListener, articleTheme: ArticleTheme?, articlePreviewLayoutManager: PickerSizing, mode: FeedSource) {
            model as SearchResultsArticlesView.PublicationsItem

            val viewModel = adapter.viewModelRef.get()
            viewModel ?: return

            val owner = adapter.ownerRef.get() ?: return
            viewModel.suggestionsLiveData.observe(owner, this)
        }

        override fun unbind() {
            val viewModel = adapter.viewModelRef.get()
            viewModel?.suggestionsLiveData?.removeObserver(this)
        }

        /**
         * Each newspaper is wrapped as a Publication hub item with the flag true. If the view's
         * current list adapter is a NewspaperListAdapter with the same base URL, only its list is
         * replaced. Otherwise the view is rebound with the saved publicationsCarousel state and
         * the All filter; for example, a query changing from "a" to "ab" takes the rebind path.
         */
        override fun onChanged(result: Resource<*>) {
            if (result is Resource.Success<*>) {
                val searchResult = result.data as PublicationsSearchResult?
                val publications = searchResult?.newspapers?.data ?: emptyList()
                val items = arrayListOf<HubItemView>()

                publications.forEach {
                    items.add(HubItemView.Publication(HubItem.Newspaper(it, true)))
                }

                val recyclerAdapter = view.itemsRecycler.adapter
                // pendingQuery serves as the base URL, and a missing view model gives the empty
                // string.
                val baseUrl = adapter.viewModelRef.get()?.pendingQuery ?: ""
                if (recyclerAdapter is NewspaperListAdapter && recyclerAdapter.baseUrl == baseUrl) {
                    recyclerAdapter.submitList(items)
                } else {
                    view.bindItems(items, baseUrl, adapter.viewModelRef.get()?.visibleCache?.get("publicationsCarousel"), NewspaperFilter.FilterMode.All)
                }
            }
        }
    }

    /**
     * Holds one horizontal books carousel. It subscribes to booksLiveData on bind, restores the
     * saved layout state, wraps each book as a SingleBook hub item on Success, and unsubscribes on
     * unbind.
     */
    private class BooksCarouselHolder(
        view: View,
        val adapter: SearchResultsArticlesAdapter,
        val carousel: RecyclerView,
        val booksAdapter: HubItemAdapter
    ) : ParallaxViewHolder<DisplayItem>(view), Observer<Resource<*>> {

        override fun bindArticle(service: Service, model: DisplayItem, listener: ArticleActionListener, articleTheme: ArticleTheme?, articlePreviewLayoutManager: PickerSizing, mode: FeedSource) {
            model as SearchResultsArticlesView.BooksItem

            val viewModel = adapter.viewModelRef.get()

            val owner = adapter.ownerRef.get()
            if (viewModel != null && owner != null) {
                viewModel.booksLiveData.observe(owner, this)
            }

            carousel.layoutManager?.apply {
                // The key has the same form as the interests key, for example booksCarouselfalse,
                // and must match the one saveCarouselState writes.
                val key = "booksCarousel${adapter.nestedCarousels}"
                onRestoreInstanceState(viewModel?.visibleCache?.get(key))
            }
        }

        override fun unbind() {
            val viewModel = adapter.viewModelRef.get()
            viewModel?.booksLiveData?.removeObserver(this)

            // This clears the adapter-wide subscription, so it also disposes anything other books
            // carousels added to it.
            adapter.subscription.clear()
        }

        override fun onChanged(result: Resource<*>) {
            if (result is Resource.Success<*>) {
                @Suppress("UNCHECKED_CAST")
                val books = result.data as List<BookItem>
                val items = arrayListOf<HubItem>()

                books.forEach {
                    items.add(HubItem.SingleBook(it))
                }

                booksAdapter.submitList(items)
            }
        }
    }

    /**
     * The label doubles as toString, the text a plain ArrayAdapter shows for an entry.
     */
    class SortingOption(
        val sorting: CatalogSortOrder,
        val label: String
    ) {
        override fun toString(): String = label
    }

    private class SortingHolder(
        val view: View,
        val adapter: SearchResultsArticlesAdapter
    ) : ParallaxViewHolder<DisplayItem>(view) {

        override fun bindArticle(service: Service, model: DisplayItem, listener: ArticleActionListener, articleTheme: ArticleTheme?, articlePreviewLayoutManager: PickerSizing, mode: FeedSource) {
            model as SearchResultsArticlesView.SortingItem

            val viewModel = adapter.viewModelRef.get()
            viewModel ?: return

            itemView.apply {
                val sorting = viewModel.searchState.sorting

                val textColor =
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.pressreader_main_green
                    )
                val backgroundColor =
                    ContextCompat.getColor(itemView.context, R.color.colorSecondary)

                // Only two options are offered, in this order, so index 0 is Relevance and index 1
                // is Date.
                val arr = arrayOf(
                    SortingOption(CatalogSortOrder.Relevance, view.context.getString(R.string.most_relevant)),
                    SortingOption(CatalogSortOrder.Date, view.context.getString(R.string.most_recently_published))
                )
                val list = arr.toList()

                // Ref.IntRef boxes the index so the spinner adapter and the selection listener
                // share one mutable selection. indexOfFirst gives -1 when the current sorting is
                // neither option, and that falls back to 0, which is Relevance.
                val selection = Ref.IntRef()
                selection.element = list.indexOfFirst { it.sorting == sorting }
                if (selection.element < 0)
                    selection.element = 0

                // A new spinner adapter, selection box and listener are created on every bind.
                val adapter = SortSpinnerAdapter(textColor, backgroundColor, itemView.context, list, selection)
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                val sortSpinner = findViewById<Spinner>(R.id.publications_sorting_spinner).apply {
                    this.adapter = adapter
                    setSelection(selection.element, false /*animate*/)
                }

                sortSpinner.onItemSelectedListener = SortItemSelectedListener(adapter, selection, this@SortingHolder.adapter)
            }
        }

        override fun unbind() {
        }
    }

    private class LoadStoriesHolder(
        view: View,
        val adapter: SearchResultsArticlesAdapter
    ) : ParallaxViewHolder<DisplayItem>(view) {

        override fun bindArticle(service: Service, model: DisplayItem, listener: ArticleActionListener, articleTheme: ArticleTheme?, articlePreviewLayoutManager: PickerSizing, mode: FeedSource) {
            model as SearchResultsArticlesView.LoadStoriesItem
            val button = itemView.findViewById<TextView>(R.id.load_stories)
            // Clicks on the button go to a DispatchClickListener built with 6 and this results
            // adapter, which decides what the click does.
            button.setOnClickListener(AdapterClickListener(6, adapter))
        }

        override fun unbind() {
        }
    }

    /**
     * Stores the scroll state of the nested carousels in the view model so it can be restored on rebind
     */
    fun saveCarouselState(holder: ParallaxViewHolder<*>) {
        // Keys match the ones read on bind: publicationsCarousel without a suffix for type 19, and
        // interestsCarousel or booksCarousel plus the nestedCarousels flag for 21 and 27. Other
        // view types save nothing.
        when (holder.itemViewType) {
            19 -> {
                (holder.itemView as PublicationsSectionView).apply {
                    // This return leaves saveCarouselState itself, so nothing is saved when the
                    // view model is gone.
                    val viewModel = viewModelRef.get() ?: return
                    // recyclerState comes from the section view and is handed back to it through
                    // bindItems in PublicationsHolder.onChanged.
                    viewModel.visibleCache?.put("publicationsCarousel", recyclerState)
                }
            }

            21 -> {
                val itemsCarousel = holder.itemView.findViewById<RecyclerView>(R.id.nested_interests_carousel)
                viewModelRef.get()?.visibleCache?.put("interestsCarousel${nestedCarousels}", itemsCarousel.layoutManager?.onSaveInstanceState())
            }

            27 -> {
                val itemsCarousel = holder.itemView.findViewById<RecyclerView>(R.id.nested_books_carousel)
                viewModelRef.get()?.visibleCache?.put("booksCarousel${nestedCarousels}", itemsCarousel.layoutManager?.onSaveInstanceState())
            }
        }
    }

    /**
     * These observers are built in declaration order with the other properties, before any attach,
     * and each receives this adapter so it can edit the rows.
     */
    private val resultsObserver = ArticlesSearchObserver(this)

    private val publicationsObserver = SearchResultObserver(1, this)

    private val interestsObserver = InterestsObserver(this)

    private val booksObserver = BooksObserver(this)

    /**
     * Sets the grid span of every item; on phones article cards also get their first position
     */
    override fun applyDecorations(result: List<ListItem>): List<ListItem> {
        // The list is changed in place and the same list is returned. On tablets every row gets
        // span 1 (two to a row). On phones every row gets span 2 (the full row) and article cards
        // are reset to their first position.
        if (DeviceInfo.isTablet()) {
            result.forEach { it.spanSize = 1 }
            return result

        } else {
            result.forEach {
                val item = it.item
                if (item is ArticleCardView)
                    item.position = 0
                it.spanSize = 2
            }
        }

        return result
    }

    /**
     * Drops every item except the kept section items
     * @param hasArticles whether the stories header (or the sorting header) is kept as well
     */
    fun clearOtherSections(hasArticles: Boolean) {
        val items = this.items as MutableList<ListItem>
        if (nestedCarousels) {
            val kept = collectSections(hasArticles)
            if (!hasArticles) {
                items.find { isStoriesItem(it) }
            }
            val removedCount = items.size - kept.size
            items.clear()
            items.addAll(kept)
            if (removedCount > 0) {
                notifyItemRangeRemoved(kept.size, removedCount)
            }
        } else {
            if (!hasArticles) {
                items.any { it?.item is SearchResultsArticlesView.SortingItem }
                items.clear()
                notifyDataSetChanged()
            } else {
                val kept = ArrayList<ListItem>()
                kept.addAll(items.filter { it?.item is SearchResultsArticlesView.SortingItem })
                val removedCount = items.size - kept.size
                items.clear()
                items.addAll(kept)
                if (removedCount > 0) {
                    notifyItemRangeRemoved(kept.size, removedCount)
                }
            }
        }
    }

    /**
     * Appends the stories header, or the sort row without nestedCarousels, unless one is already
     * present. It returns how many rows it added, 0 or 1, and sends no notify call, leaving that
     * to the caller.
     */
    fun addStoriesHeader(): Int {
        val items = this.items as MutableList<ListItem>
        return if (nestedCarousels) {
            if (items.any { isStoriesItem(it) })
                0
            else {
                items.add(ListItem(TypedItem(TypedItem.ItemType.SEARCH_STORIES)))
                1
            }
        } else {
            if (items.any { it?.item is SearchResultsArticlesView.SortingItem })
                0
            else {
                items.add(ListItem(SearchResultsArticlesView.SortingItem()))
                1
            }
        }
    }

    /**
     * Works only with nestedCarousels. The button is appended when the results stream is Idle, or
     * holds a Success for a query other than lastSearchTerm; any other state, or an existing
     * button, adds nothing.
     */
    fun addLoadStories() {
        if (!nestedCarousels) return
        val sourceData = viewModelRef.get()?.sourceLiveData?.value
        // && binds tighter than ||, so the query check applies only to the Success case.
        if (sourceData is Resource.Idle<*> || sourceData is Resource.Success<*> && !matchesCurrentQuery(sourceData.data as ArticlesSearchResult)) {
            val items = this.items as MutableList<ListItem>
            if (items.any { it?.item is SearchResultsArticlesView.LoadStoriesItem }) return
            items.add(ListItem(SearchResultsArticlesView.LoadStoriesItem()))
            notifyItemInserted(items.size - 1)
        }
    }

    /**
     * Builds rows with the last search term, which is empty when the view model is gone, and the
     * current query, then applies the span rules of applyDecorations.
     */
    fun buildItems(source: List<DisplayItem>): List<ListItem> {
        val query = viewModelRef.get()?.searchState?.lastSearchTerm ?: ""
        return applyDecorations(createListItems(source, query, viewModelRef.get()?.searchState?.currentQuery))
    }

    /**
     * Removes only the first load-stories row and reports that single position; nothing happens
     * when none is present.
     */
    fun removeLoadStories() {
        val items = this.items as MutableList<ListItem>
        val index = items.indexOfFirst { it?.item is SearchResultsArticlesView.LoadStoriesItem }
        if (index != -1) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /**
     * Header and carousel go together, so the second removeAt(0) takes the former row 1. A present
     * header requires at least two rows here.
     */
    fun removePublicationsSection() {
        if (hasPublicationsHeader()) {
            val items = this.items as MutableList<ListItem>
            items.removeAt(0)
            items.removeAt(0)
            notifyItemRangeRemoved(0, 2)
        }
    }

    /**
     * When the interests header is directly followed by its carousel row, both go as one range,
     * removing the carousel first so the header index stays valid. Otherwise each is removed on
     * its own, and the carousel is looked up again after the header is gone because indexes shift.
     * Example: header 4 and carousel 5 report range (4, 2); header 4 and carousel 7 remove 4, then
     * the carousel now at 6.
     */
    fun removeInterestsSection() {
        val items = this.items as MutableList<ListItem>
        val interestsIndex = items.indexOfFirst { isInterestsItem(it) }
        val emptyIndex = items.indexOfFirst { it?.item is SearchResultsArticlesView.InterestsItem }
        if (interestsIndex >= 0 && emptyIndex == interestsIndex + 1) {
            items.removeAt(emptyIndex)
            items.removeAt(interestsIndex)
            notifyItemRangeRemoved(interestsIndex, 2)
        } else {
            if (interestsIndex >= 0) {
                items.removeAt(interestsIndex)
                notifyItemRemoved(interestsIndex)
            }
            val lastIndex = items.indexOfFirst { it?.item is SearchResultsArticlesView.InterestsItem }
            if (lastIndex >= 0) {
                items.removeAt(lastIndex)
                notifyItemRemoved(lastIndex)
            }
        }
    }

    /** The rows of the list (the feed adapter's items), as the search section observers edit them. */
    @Suppress("UNCHECKED_CAST")
    val mData: MutableList<ListItem?> get() = items as MutableList<ListItem?>

    /**
     * Follows the same steps as removeInterestsSection for the books header and carousel pair,
     * then clears the shared subscription, disposing whatever was added to it.
     */
    fun removeBooksSection() {
        val items = this.items as MutableList<ListItem>
        val booksIndex = items.indexOfFirst { isBooksItem(it) }
        val emptyIndex = items.indexOfFirst { it?.item is SearchResultsArticlesView.BooksItem }
        if (booksIndex >= 0 && emptyIndex == booksIndex + 1) {
            items.removeAt(emptyIndex)
            items.removeAt(booksIndex)
            notifyItemRangeRemoved(booksIndex, 2)
        } else {
            if (booksIndex >= 0) {
                items.removeAt(booksIndex)
                notifyItemRemoved(booksIndex)
            }
            val lastIndex = items.indexOfFirst { it?.item is SearchResultsArticlesView.BooksItem }
            if (lastIndex >= 0) {
                items.removeAt(lastIndex)
                notifyItemRemoved(lastIndex)
            }
        }

        subscription.clear()
    }

    /**
     * Collects the publications, books and interests section items and, if [hasArticles], the stories header
     */
    fun collectSections(hasArticles: Boolean): ArrayList<ListItem> {
        val kept = ArrayList<ListItem>()
        val hasPublications = hasPublicationsHeader()
        val items = this.items as MutableList<ListItem>
        val publicationsCount = if (hasPublications) 2 else 0 //"Publications/Magazines" header + section
        var shift = 0
        if (hasPublications) {
            kept.add(items[0])
            kept.add(items[1])
            shift = publicationsCount
        }
        if (items.size > shift + 1) {
            val hasBooksSection = items.firstOrNull { isBooksItem(it) }
            val booksLine = items.firstOrNull { it?.item is SearchResultsArticlesView.BooksItem }
            if (hasBooksSection != null && booksLine != null) {
                kept.add(hasBooksSection)
                kept.add(booksLine)
                shift += 2
            }
        }
        if (items.size > shift + 1) {
            val hasInterestsSection = items.firstOrNull { isInterestsItem(it) }
            val interestsLine = items.firstOrNull { it?.item is SearchResultsArticlesView.InterestsItem }
            if (hasInterestsSection != null && interestsLine != null) {
                kept.add(hasInterestsSection)
                kept.add(interestsLine)
                shift += 2
            }
        }
        // The stories header is kept only when it sits exactly at index shift; anywhere else it is
        // dropped.
        if (hasArticles && items.size > shift) {
            val storiesHeader = items[shift]
            if (isStoriesItem(storiesHeader)) {
                kept.add(storiesHeader)
            }
        }
        return kept
    }

    /**
     * Checks whether the result belongs to the current search term
     */
    fun matchesCurrentQuery(result: ArticlesSearchResult): Boolean = result.query == viewModelRef.get()?.searchState?.lastSearchTerm
}
