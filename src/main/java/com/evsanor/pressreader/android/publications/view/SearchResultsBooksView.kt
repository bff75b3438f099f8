/*
 * Shows a search's book results in a paged grid and asks for the next page when binding gets near
 * the end of the list. As an Observer of Resource states, onChanged turns a loaded list into
 * HubItem.SingleBook rows for the recycler's adapter, which must be a HubItemAdapter. canLoadMore
 * gates paging: onPositionBound clears it when it starts a fetch, and a Success sets it from the
 * result's stale flag. On detach the scroll state is saved to the view model's visibleCache under
 * "booksTab", subscriptions are cleared and onClear runs once.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.books2.BookItem
import app.callbacks3.DispatchingFunction1
import app.catalog4.CatalogRepository
import app.di5.AppContainer
import app.landalix.CallbackAdapter
import app.publications.ui.BooksSpanSizeLookup
import app.publications.ui.BooksStatusObserver
import app.puzzles.UiUpdateLambda
import app.reader2.BookLicenseController
import app.ui.decor.BottomMarginDecoration
import app.ui2.DispatchingCallback
import app.ui2.Resource
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.adapter.HubItemAdapter as BooksAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.view.LoadingStatusView
import java.lang.ref.WeakReference
import publications.hub.SearchViewModel

/**
 * Displays the book results of a search.
 */
class SearchResultsBooksView : FrameLayout,
    Observer<Resource<*>>,
    BooksAdapter.HubItemListener {

    /**
     * Cleared on detach.
     */
    val disposables = io.reactivex.disposables.CompositeDisposable()
    var viewModelRef: WeakReference<SearchViewModel> =
        WeakReference<SearchViewModel>(null)
    /**
     * Set only by the three-argument constructor; it stays null with the layout constructor.
     */
    var openBookHelperRef: WeakReference<BookLicenseController>? = null
    var booksRepositoryRef: WeakReference<CatalogRepository>? = null

    /**
     * Fixed at -1, so the constructor always takes the publications_edge_padding dimension.
     */
    private val edgePadding: Int = -1
    val viewStateKey: String = "booksTab"

    private val verticalCellSpacing: Int =
        resources.getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing)
    val cellSpacing: Int =
        resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)


    private val statusObserver = BooksStatusObserver(this, context)
    /** Shows the books status line; the page binder attaches it to the model's subtitle. */
    val subtitleObserver: BooksStatusObserver get() = statusObserver
    /**
     * True while another page may be fetched. It is set false when a fetch starts or a non-success
     * state arrives, and a Success sets it to that result's stale value.
     */
    private var canLoadMore = true

    lateinit var loadingStatusView: LoadingStatusView
    lateinit var itemsRecycler: RecyclerView
    var onClear: (() -> Any?)? = null

    /**
     * Inflates the layout and clears any decorations. It sets up a vertical grid with
     * publications_column_count spans and a bottom margin that skips ServiceSelectionFrameLayout
     * views. It then pads the sides: with 16px edge padding and 8px cell spacing, left is 16 and
     * right is 8.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {

        LayoutInflater.from(context).inflate(R.layout.search_results_publications_view, this)?.apply {
            loadingStatusView = findViewById(R.id.search_results_publications_loading_status_view)
            itemsRecycler = findViewById(R.id.search_results_publications_items_view)
            while (itemsRecycler.itemDecorationCount > 0) {
                itemsRecycler.removeItemDecorationAt(0)
            }
            val columnCount = resources.getInteger(R.integer.publications_column_count)
            val manager = GridLayoutManager(context, columnCount).apply {
                orientation = RecyclerView.VERTICAL
                spanSizeLookup = BooksSpanSizeLookup(this@SearchResultsBooksView, columnCount)
            }
            itemsRecycler.layoutManager = manager
            itemsRecycler.addItemDecoration(
                BottomMarginDecoration(verticalCellSpacing).apply {
                    this.excludedViewClasses = arrayListOf(ServiceSelectionFrameLayout::class.java)
                }
            )
            val leftRightPadding =
                if (edgePadding > 0) edgePadding else resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
            itemsRecycler.setPadding(
                leftRightPadding, itemsRecycler.paddingTop,
                leftRightPadding - cellSpacing, itemsRecycler.paddingBottom
            )
        }
    }

    /**
     * Builds the layout through the first constructor, then keeps weak refs to the license
     * controller and repository.
     */
    constructor(
        context: Context,
        openBookHelper: BookLicenseController,
        booksRepository: CatalogRepository
    ) : this(context, null) {
        openBookHelperRef = WeakReference<BookLicenseController>(openBookHelper)
        booksRepositoryRef = WeakReference<CatalogRepository>(booksRepository)
    }


    override fun onBookClick(book: BookItem) {
        // Posts the book to tagLiveData and reports the opening; nothing happens once the view
        // model is collected.
        viewModelRef.get()?.apply {
            tagLiveData.postValue(book)
            AppContainer.getInstance().connectionState.onSearchBookOpened(false)
        }
    }

    override fun onPositionBound(position: Int, itemCount: Int) {
        viewModelRef.get()?.apply {
            // With booksPageSize 20 and itemCount 40, the threshold is 40 - 10 = 30, so binding
            // position 31 triggers a fetch. It is skipped while the list is already Loading.
            if (position > itemCount - booksPageSize / 2 && canLoadMore) {
                val liveData = booksLiveData
                if (liveData.value !is Resource.Loading<*>) {
                    val list = (liveData.value as Resource<*>?)?.data as List<*>?
                    canLoadMore = false
                    // Marks the list as loading while keeping its current rows as the Loading
                    // data.
                    liveData.postValue(liveData.value?.let { Resource.loading(it) })
                    val observer = io.reactivex.internal.observers.ConsumerSingleObserver(
                        DispatchingCallback(6, UiUpdateLambda(5, list, this)),
                        CallbackAdapter(3, DispatchingFunction1(10, this))
                    )
                    // Fetches on the io scheduler, delivers on the main thread, and the observer
                    // is added to searchDisposables.
                    booksRepository.fetchSection(booksPageSize, currentQuery, lastSearchTerm)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .onTerminateDetach()
                        .subscribe(observer)
                    searchDisposables.add(observer)
                }
            }
        }
    }

    override fun onChanged(result: Resource<*>) {
        val adapter = itemsRecycler.adapter as BooksAdapter
        when (result) {
            is Resource.Success<*> -> {
                // Replaces the rows with one SingleBook per result. The result's stale flag
                // decides whether paging continues.
                adapter.submitList((result.data as Iterable<app.books2.BookItem>).map { HubItem.SingleBook(it) })
                canLoadMore = result.stale
            }
            is Resource.Loading<*> -> {
                // Clears the rows only when the loading data is null or empty, so a next-page load
                // keeps the current list visible.
                if ((result.data as Collection<*>?)?.isEmpty() != false) {
                    adapter.submitList(null)
                }
            }

            is Resource.Idle<*> -> {
                canLoadMore = false
                adapter.submitList(null)
                adapter.notifyDataSetChanged()
            }
            else -> {
                // Any other state stops paging and leaves the rows as they are.
                canLoadMore = false
            }
        }
    }


    /**
     * Saves the grid's scroll state under "booksTab" before disposing subscriptions, then runs
     * onClear once and drops it.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModelRef.get()?.let {
            it.visibleCache?.put(
                viewStateKey,
                itemsRecycler.layoutManager?.onSaveInstanceState()
            )
        }
        disposables.clear()
        onClear?.invoke()

        onClear = null
    }

    /**
     * Changes only the bottom padding and keeps the other three sides.
     */
    fun setBottomOffset(bottomOffset: Int) {
        itemsRecycler.setPadding(
            itemsRecycler.paddingLeft, itemsRecycler.paddingTop,
            itemsRecycler.paddingRight, bottomOffset
        )
    }

    /**
     * Changes only the top padding and keeps the other three sides.
     */
    fun setTopOffset(topOffset: Int) {
        itemsRecycler.setPadding(
            itemsRecycler.paddingLeft, topOffset,
            itemsRecycler.paddingRight, itemsRecycler.paddingBottom
        )
    }

    companion object {
        /** The zero the observers' detach step (AttachBooksObservers) starts from. */
        const val ZERO_VALUE = 0
    }
}
