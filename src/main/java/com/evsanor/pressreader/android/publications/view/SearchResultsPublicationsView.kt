/*
 * Hosts the publications tab of search results. The constructor inflates a loading view and a
 * recycler, then sets up a vertical grid with a span lookup, bottom spacing between rows and edge
 * padding. As an Observer, onChanged turns a successful search result into rows: a sorting header,
 * then saved publications, then newly found newspapers, submitted to the recycler's adapter. An
 * Idle resource empties the list. Detaching saves the scroll position under "publicationsTab",
 * disposes the subscriptions and runs onClear once.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.Newspaper
import app.localstore.PublicationsAdapter as SearchResultsPublicationsAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.view.LoadingStatusView
import app.ui.decor.BottomMarginDecoration
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import app.ui2.Resource
import app.publications.ui.SearchResultsPublicationsObserver
import app.publications.ui.SearchResultsPublicationsSpanSizeLookup
import publications.hub.SearchViewModel

class SearchResultsPublicationsView : FrameLayout, Observer<Any?> {

    lateinit var loadingStatusView: LoadingStatusView
    lateinit var itemsRecycler: RecyclerView

    private val verticalSpacing: Int
    val cellSpacing: Int
    /**
     * At -1 the constructor always falls back to the publications_edge_padding dimension.
     */
    private val edgePadding = -1

    /**
     * Disposed on detach. A disposed CompositeDisposable disposes anything added to it afterwards.
     */
    val disposables = CompositeDisposable()

    var stateRef = WeakReference<SearchViewModel?>(null)
    val stateKey = "publicationsTab"

    var onClear: (() -> Any?)? = null

    /**
     * This is a SearchResultsPublicationsObserver and is separate from the recycler's adapter that
     * onChanged casts and fills.
     */
    val adapter: SearchResultsPublicationsObserver

    /**
     * Newspapers in this list are left out of search hits and shown as their own rows near the
     * top.
     */
    private val savedPublications = ArrayList<Newspaper>()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        verticalSpacing = resources.getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing)
        cellSpacing = resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
        adapter = SearchResultsPublicationsObserver(this, context)

        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.search_results_publications_view, this).apply {
            loadingStatusView = findViewById(R.id.search_results_publications_loading_status_view)
            itemsRecycler = findViewById(R.id.search_results_publications_items_view)
        }

        // Clears any decorations left by the inflated layout so that only the one added below
        // applies.
        while (itemsRecycler.itemDecorationCount > 0) {
            itemsRecycler.removeItemDecorationAt(0)
        }

        val columnCount = resources.getInteger(R.integer.publications_column_count)

        itemsRecycler.layoutManager = GridLayoutManager(context, columnCount).apply {
            orientation = RecyclerView.VERTICAL
            spanSizeLookup = SearchResultsPublicationsSpanSizeLookup(this@SearchResultsPublicationsView, columnCount)
        }

        val bottomMarginDecoration = BottomMarginDecoration(verticalSpacing).apply {
            // Rows of this class get no bottom margin.
            excludedViewClasses = arrayListOf(ServiceSelectionFrameLayout::class.java)
        }

        itemsRecycler.addItemDecoration(bottomMarginDecoration)

        var padding = edgePadding
        if (padding <= 0) {
            padding = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
        }

        // The right side is narrowed by cellSpacing. For example, a padding of 16 and a spacing of
        // 8 give 16 on the left and 8 on the right.
        itemsRecycler.setPadding(padding, itemsRecycler.paddingTop, padding - cellSpacing, itemsRecycler.paddingBottom)
    }

    override fun onChanged(action: Any?) {
        // Any value that is not a Resource throws ClassCastException here.
        val resource = action as Resource<*>
        val adapter = itemsRecycler.adapter as SearchResultsPublicationsAdapter

        fun mapItems(result: PublicationsSearchResult): MutableList<HubItemView>? {
            // Returns null when the result has no newspaper data. Hits that equal a saved
            // publication are filtered out.
            val newspapers = result.newspapers.data?.filter { !savedPublications.contains(it) } ?: return null

            return newspapers.map { HubItemView.Publication(HubItem.Newspaper(it, false)) }.toMutableList<HubItemView>()
        }

        if (resource is Resource.Success<*>) {
            val items = mapItems(resource.data as PublicationsSearchResult)

            val publications = savedPublications
                .map { HubItemView.Publication(HubItem.Newspaper(it, false)) }
                .toMutableList()

            if (items != null) {
                items.apply {
                    // A Sorting row goes at index 0 when the list is non-empty and its last row is
                    // not already a Sorting row.
                    if (size > 0 && last() !is HubItemView.Sorting) {
                        add(0, HubItemView.Sorting())
                    }
                    if (publications.isNotEmpty()) {
                        // Saved publications come right after the header. For example, hits [A, B]
                        // and saved [S] give [Sorting, S, A, B].
                        addAll(1, publications)
                    }
                }
            }

            // A null list clears the adapter.
            adapter.submitList(items)
            // The resource's stale flag is passed as the adapter's has-more flag.
            adapter.setHasMore(resource.stale)
        } else {
            // Resources that are neither Success nor Idle leave the current list as it is.
            if (resource is Resource.Idle) {
                adapter.submitList(null)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stateRef.get()?.visibleCache?.put(stateKey, itemsRecycler.layoutManager?.onSaveInstanceState())
        disposables.dispose()
        onClear?.invoke()
        onClear = null
    }

    /**
     * Only the bottom padding changes. The left, top and right padding set in the constructor are
     * kept.
     */
    fun setBottomOffset(bottomOffset: Int) {
        itemsRecycler.setPadding(
            itemsRecycler.paddingLeft,
            itemsRecycler.paddingTop,
            itemsRecycler.paddingRight,
            bottomOffset
        )
    }

    companion object {
        /** The class's static default (0), which the search screen's binding reads before it binds the view. */
        @JvmField
        val defaultValue = 0
    }
}
