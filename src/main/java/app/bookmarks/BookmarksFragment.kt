/*
 * Shows the bookmarked articles of one collection, in a grid with a header on large layouts and in
 * a plain list with the title in the toolbar otherwise. onViewCreated binds the views, subscribes
 * to event-bus events on the main thread, and applies a title or adapter given before the view
 * existed. When the arguments hold a profile, it then loads the selected collection, falling back
 * to the "all" collection. loadCollection swaps in a new adapter when another collection is
 * picked, onBookmarkChanged adds or drops one article's row, and updateEmptyState then switches
 * between the list and the empty placeholder. View references are cleared in onDestroyView.
 */
package app.bookmarks

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import app.puzzles.NavigationClickListener

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileActionCallback
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

import app.articlepreview.PreviewConsumerAdapter
import gridlayout.HeaderSpanLookup
import gridlayout.ItemSpanLookup
import app.di2.ComponentHolder
import app.feed.home.HomeFeedHandler
import app.books.listeners.ActionClickListener2
import app.device.ReaderSettings
import app.bus.EventBus
import app.events.ArticleEvent
import app.events.ArticleIdEvent
import app.search2.FeedSource
import app.comments.HomeFeedAdapter
import app.articlepreview.ArticleViewHolderFactory
import app.articlepreview.FeedAdapter
import app.feed4.CollectionFeed
import app.feed4.FeedProvider
import app.flow.FlowEventCallback
import app.insets.installBottomInsets
import app.reading.collections.PageSetHolder
import app.reading.collections.PageSetSelection
import app.rx.ConsumerAdapter
import app.ui.decor.BookmarksDividerDecoration
import app.ui.state.StateConsumerAdapter
import app.arguments.hide
import app.arguments.show
import app.util.dpToPx
import app.util.isTablet

import io.reactivex.android.schedulers.AndroidSchedulers

class BookmarksFragment : FlowFragment() {

    /**
     * Assigned in onAttach; loadCollection and updateEmptyState read it, so calling them before
     * attach throws UninitializedPropertyAccessException.
     */
    private lateinit var userSettings: ReaderSettings
    override fun getSource(): FeedSource = FeedSource.Bookmarks

    /**
     * These view references are set in onViewCreated and nulled in onDestroyView; every use goes
     * through ?., so calls made while no view exists skip them.
     */
    private var toolbarMenuToc: ImageView? = null
    private var searchButton: ImageView? = null
    var titleView: TextView? = null
    private var bookmarkSectionView: TextView? = null
    private var categoryHeaderHolder: View? = null
    private var toolbarTitleView: TextView? = null
    /**
     * Read once when the fragment is constructed; it chooses the grid and header setup, while
     * createAdapter checks isTablet again on each call.
     */
    private val useLargeLayout = isTablet

    /** A title or feed given before the view exists; onViewCreated applies them. */
    private var pendingTitle: String? = null
    /**
     * True only when dataSource was assigned while no view existed; onViewCreated then attaches
     * that adapter to the recycler view.
     */
    private var pendingSource = false

    /** The adapter of a feed handed in from outside (a monitor section), instead of a collection. */
    var dataSource: HomeFeedAdapter
        get() = adapter
        set(value) {
            adapter = value
            // When the view already exists this stays false, and the setter does not attach the
            // adapter itself.
            pendingSource = !isViewReady
        }

    val isViewReady: Boolean
        get() = view != null

    fun createDataSource(feed: FeedProvider): HomeFeedAdapter = createAdapter(feed)

    /**
     * An article's collections changed: the list goes to the top, and the article gets a row when
     * the shown collection holds it (any collection for "all"), else loses its row.
     */
    fun onBookmarkChanged(event: ArticleEvent) {
        // The list is scrolled to the top before the row changes.
        recyclerView?.scrollToPosition(0)
        val article = event.article
        val collection = (requireAdapter().source as? CollectionFeed)?.collection
        // && binds tighter than ||: with key "news" and selectedIds ["news"] the row is added;
        // with key "all" any non-empty selectedIds adds it; with empty selectedIds it is removed
        // by displayTitle.
        if (collection != null && (article.selectedIds.contains(collection.key) || article.selectedIds.isNotEmpty() && collection.key == "all")) {
            requireAdapter().addArticle(article)
        } else {
            requireAdapter().removeArticle(article.displayTitle)
        }
        // Adding or removing a row can change whether the list counts as empty.
        updateEmptyState()
    }

    /** The bookmarks list (the article-removed handler drops rows from it). */
    fun getBookmarksAdapter(): HomeFeedAdapter = requireAdapter()

    fun setTitle(title: String) {
        // Only stores the title; onViewCreated applies it, so a call made after the view exists
        // shows nothing until the view is created again.
        pendingTitle = title
    }

    /** Shows the title view's text in the toolbar too. */
    fun updateToolbar() {
        // If titleView is gone or has no text, setTitleText receives null.
        setTitleText(titleView?.text?.toString())
    }

    fun createAdapter(feed: FeedProvider): HomeFeedAdapter {
        // Tablets get ArticleViewHolderFactory, other devices FeedAdapter, as the view-holder
        // factory.
        val holderFactory =
            if (isTablet) ArticleViewHolderFactory() else FeedAdapter()
        return HomeFeedAdapter(feed, holderFactory, internalListener, previewViewModel.theme,
            previewViewModel.sizing, source, true, androidx.activity.ActionRunnable(8, this), null)
    }

    /** A collection picked in the collections dialog. */
    fun onCollectionSelected(service: Service, profile: String, collection: Any?) = loadCollection(service, profile, collection as Collection?)

    fun loadCollection(service: Service, profile: String, collection: Collection?) {
        // Each call builds a new adapter over a new CollectionFeed, replacing any earlier one,
        // including an adapter set through dataSource.
        adapter = createAdapter(CollectionFeed(service, profile,
            collection, false, false))
        recyclerView?.adapter = requireAdapter()
        if (useLargeLayout) {
            // Called after the new adapter exists, because the span lookup keeps a reference to
            // the adapter.
            configureGrid()
            if (collection?.key == "all") {
                titleView?.text = getString(R.string.bookmarks)
                titleView?.setPadding(0, 0, 0, 0)
                bookmarkSectionView?.text = getString(R.string.bookmarks_view_all_bookmarks)
                bookmarkSectionView?.show()
            } else {
                titleView?.text = collection?.title ?: ""
                // A named collection's title is indented by 38 dp; the "all" title has no padding.
                titleView?.setPadding(38.dpToPx, 0, 0, 0)
                // On e-ink the section label becomes INVISIBLE and keeps its layout space;
                // otherwise it is hidden through hide().
                if (userSettings.isEinkMode()) {
                    bookmarkSectionView?.visibility = View.INVISIBLE
                } else {
                    bookmarkSectionView?.hide()
                }
            }
        } else {
            // A null collection, an empty key or "all" shows the generic bookmarks title; any
            // other collection must have a non-null title, or !! throws.
            setTitleText(if (collection == null
                || TextUtils.isEmpty(collection.key)
                || collection.key == "all") getString(R.string.bookmarks)
            else collection.title!!)
        }
        homeIcon?.apply {
            // The home icon is shown only for a specific collection, never for null or "all".
            if (collection != null && collection.key != "all") {
                show()
            } else {
                hide()
            }
        }
    }

    fun configureGrid() {
        val typedValue = TypedValue()
        // The integer resource is read into a TypedValue, and its data becomes the span count;
        // with a value of 3 the grid has 3 columns.
        resources.getValue(R.integer.rss_column_count, typedValue, true)
        layoutManager = GridLayoutManager(context,
            typedValue.data).apply {
            // HeaderSpanLookup receives the column count as well as the adapter, ItemSpanLookup
            // only the adapter; both hold the adapter current at this call.
            spanSizeLookup = if (useLargeLayout) HeaderSpanLookup(requireAdapter(), typedValue.data) else ItemSpanLookup(requireAdapter())
        }
        recyclerView?.layoutManager = layoutManager
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The settings come from the component graph at attach, before any view exists.
        userSettings = ComponentHolder.component.component.sessionInfo
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.article_flow_bookmarks_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping these keeps the fragment from holding destroyed views until the next
        // onCreateView.
        toolbarMenuToc = null
        searchButton = null
        titleView = null
        bookmarkSectionView = null
        categoryHeaderHolder = null
        toolbarTitleView = null
    }

    fun updateEmptyState() {
        // The list counts as empty unless some row has a view type other than 12 or 6; with zero
        // items the loop does not run and it stays empty.
        var isEmpty = true
        // Rows of view types 12 and 6 do not count as bookmarked content
        for (i in 0 until requireAdapter().items.size) {
            val itemViewType = requireAdapter().getItemViewType(i)
            if (itemViewType != 12 && itemViewType != 6) {
                isEmpty = false
                break
            }
        }
        val placeholder = requireView().findViewById<TextView>(R.id.tv_empty_data_placeholder)
        placeholder.setText(R.string.bookmarks_view_empty)
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_download_cloud_grey)
        // setCompoundDrawables draws by the drawable's own bounds, so they are set to 120×120 px
        // first; a null drawable leaves the top slot empty.
        drawable?.setBounds(0, 0, 120, 120)
        placeholder.setCompoundDrawables(null, drawable, null, null)
        val color = ContextCompat.getColor(requireContext(), R.color.colorTextSecondary)
        placeholder.setTextColor(color)
        placeholder.visibility = if (isEmpty) View.VISIBLE else View.GONE

        requireView().findViewById<View>(R.id.flPlaceholderContainer)?.apply {
            visibility = if (isEmpty) View.VISIBLE else View.GONE
        }
        // False whenever the source is not a CollectionFeed, for example an adapter set through
        // dataSource.
        val isAllSelected = (requireAdapter().source as? CollectionFeed)?.collection?.key == "all"
        // if source == all:
        if (isAllSelected) {
            // Only for "all" does the section label follow emptiness; other collections hide it
            // regardless.
            if (isEmpty) {
                bookmarkSectionView?.hide()
            } else {
                bookmarkSectionView?.show()
            }
        } else {
            if (userSettings.isEinkMode()) {
                bookmarkSectionView?.visibility = View.INVISIBLE
            } else {
                bookmarkSectionView?.hide()
            }
        }
        recyclerView?.apply {
            if (isEmpty) {
                hide()
            } else {
                show()
            }
        }
        // The TOC button is disabled only when "all" is shown and empty; a named empty collection
        // keeps it enabled.
        toolbarMenuToc?.isEnabled = !isAllSelected || !isEmpty
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bookmarkSectionView = view.findViewById(R.id.tv_bookmark_section)
        searchButton = view.findViewById<ImageView>(R.id.search).apply {
            setOnClickListener(NavigationClickListener(this@BookmarksFragment,2))
        }
        titleView = view.findViewById(R.id.tv_title)
        categoryHeaderHolder = view.findViewById(R.id.category_header_holder)
        homeIcon?.apply {
            // Whether the home icon starts visible depends on the "hasBackNavigation" argument;
            // requireArgs is used, so arguments must be present.
            if (requireArgs().getBoolean("hasBackNavigation")) {
                show()
            } else {
                hide()
            }
        }
        toolbarMenuToc = toolbar?.findViewById(R.id.toolbar_menu_toc)
        toolbarTitleView = view.findViewById(R.id.toolbar_title)

        if (useLargeLayout) {
            val collapsingToolbarLayout = view.findViewById<CollapsingToolbarLayout>(R.id.article_flow_collapsing_toolbar_layout)
            val params = collapsingToolbarLayout.layoutParams as AppBarLayout.LayoutParams
            setTitleText(null)
            // With no scroll flags the collapsing toolbar no longer scrolls away with the content.
            params.scrollFlags = 0
            menuIcon?.show()
            categoryHeaderHolder?.show()
            recyclerView?.addItemDecoration(BookmarksDividerDecoration(view.context))
            // Removing both scrims keeps the collapsed toolbar from being painted over.
            collapsingToolbarLayout.contentScrim = null
            collapsingToolbarLayout.statusBarScrim = null
            searchButton?.show()
            bookmarkSectionView?.show()
        } else {
            setTitleText(getString(R.string.bookmarks))
            searchButton?.show()
            bookmarkSectionView?.hide()
            menuIcon?.show()
            toolbarMenuToc?.show()
        }
        (toolbarSpinner?.layoutParams as? LinearLayout.LayoutParams)?.apply {
            // The changed params are assigned back so the spinner picks up the centered gravity.
            gravity = Gravity.CENTER
            toolbarSpinner?.layoutParams = this
        }
        recyclerView?.apply {
            val lp = this.layoutParams
            if (lp is ViewGroup.MarginLayoutParams) {
                // Margins are only cleared when the params support them; requestLayout applies the
                // change.
                lp.setMargins(0, 0, 0, 0)
                this.requestLayout()
            }
        }
        searchView?.hide()
        toolbarTitleView?.text = getString(R.string.bookmarks)
        installBottomInsets(1, view)
        // Each subscription joins disposables and is observed on the main thread, so its handler
        // can touch views; ArticleEvent drives onBookmarkChanged.
        disposables.apply {
            add(EventBus.ofType(ArticleIdEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ConsumerAdapter(1, HomeFeedHandler(13, this@BookmarksFragment))))
            add(EventBus.ofType(ArticleEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onBookmarkChanged(it) })
            add(EventBus.ofType(PageSetSelection::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StateConsumerAdapter(9, FlowEventCallback(17, this@BookmarksFragment))))
            add(EventBus.ofType(PageSetHolder::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PreviewConsumerAdapter(2, ProfileActionCallback(11, this@BookmarksFragment))))
        }
        // A title given through setTitle before the view existed is shown now and copied into the
        // toolbar.
        pendingTitle?.let {
            titleView?.text = it
            updateToolbar()
        }
        // Attaches an adapter handed in through dataSource before the view existed.
        if (pendingSource) recyclerView?.adapter = requireAdapter()
        val profile = requireArgs().getString("profile")
        if (profile != null) {
            // If no service is available, setup ends here: no collection is loaded and the section
            // and TOC listeners are not set.
            val service = androidx.car.app.model.AppHelpers.a() ?: return
            val collections = requireArgs().getParcelableArrayList<Collection>("collections") ?: listOf()
            // The argument's selection wins; otherwise the "all" entry of the collections list, or
            // null if neither exists.
            val selected = requireArgs().getParcelable<Collection>("selected_collection") ?:
                    collections.find { it.key == "all" }
            homeIcon?.setOnClickListener(ActionClickListener2(this@BookmarksFragment,
                service, profile, 1))
            // With a profile present this adapter replaces one attached above from dataSource.
            adapter = createAdapter(CollectionFeed(service, profile,
                selected, false, false))
            recyclerView?.adapter = requireAdapter()
            // The grid and header are set only on large layouts with a non-null selection;
            // otherwise the default layout manager stays.
            if (selected != null && useLargeLayout) {
                configureGrid()
                if (selected.key == "all") {
                    titleView?.text = getString(R.string.bookmarks)
                    titleView?.setPadding(0, 0, 0, 0)
                    bookmarkSectionView?.text = getString(R.string.bookmarks_view_all_bookmarks)
                    bookmarkSectionView?.show()
                } else {
                    titleView?.text = selected.title
                    titleView?.setPadding(38.dpToPx, 0, 0, 0)
                    bookmarkSectionView?.hide()
                }
            }
            // The section label and TOC button share one listener instance; the home icon was
            // given its own above.
            val listener = ActionClickListener2(this@BookmarksFragment, service, profile, 1)
            bookmarkSectionView?.setOnClickListener(listener)
            toolbarMenuToc?.setOnClickListener(listener)
        }
    }
}
