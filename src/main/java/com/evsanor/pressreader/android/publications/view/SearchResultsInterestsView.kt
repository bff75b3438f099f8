/*
 * Hosts the interests tab of search results: a loading status view above a recycler inflated from
 * layout. bind is called with a SearchViewModel. It creates the adapter and cover loader, sets up
 * the grid and spacing, restores the scroll position stored under "interestsTab" in the model's
 * visibleCache, and observes the title and suggestions LiveData. On detach the view writes its
 * scroll position back under the same key, then runs and drops the onClear callback that bind
 * installed.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.os.Parcelable
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R
import app.localstore.InterestsAdapter
import com.evsanor.pressreader.android.view.LoadingStatusView
import app.ui.decor.BottomMarginDecoration
import java.lang.ref.WeakReference
import app.navigation2.RouterHost
import app.search2.InterestsResultObserver
import app.publications.ui.DetachInterestsObservers
import app.publications.ui.FullSpanSizeLookup
import app.publications.ui.SearchResultsInterestsObserver
import app.publications.ui.SearchResultsInterestsScrollListener
import publications.hub.SearchViewModel

/**
 * The activity is cast to Context, so any RouterHost passed here must also be a Context. The view
 * is created under the DayNight base theme.
 */
class SearchResultsInterestsView(activity: RouterHost) : FrameLayout(
    ContextThemeWrapper(activity as Context, R.style.Theme_Pressreader_Base_DayNight)
) {

    lateinit var loadingStatusView: LoadingStatusView
    lateinit var itemsRecycler: RecyclerView

    /**
     * Held weakly so the view does not keep the model alive. Once the model is collected, saving
     * and restoring scroll state are skipped.
     */
    @JvmField
    var stateRef = WeakReference<SearchViewModel?>(null)
    private val viewStateKey: String get() = "interestsTab"

    var adapter: InterestsAdapter? = null

    var onClear: (() -> Any?)? = null

    init {
        WeakReference<LifecycleOwner>(null)

        val inflater = LayoutInflater.from(ContextThemeWrapper(context, R.style.Theme_Pressreader_Base_DayNight))
        inflater.inflate(R.layout.search_results_interests_view, this).apply {
            loadingStatusView = findViewById(R.id.search_results_interests_loading_status_view)
            itemsRecycler = findViewById(R.id.search_results_interests_items_view)
        }
        clipToPadding = false

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // If there is no layout manager, null is stored under the key.
        stateRef.get()?.visibleCache?.put(viewStateKey, itemsRecycler.layoutManager?.onSaveInstanceState())
        onClear?.invoke()
        // It is cleared so that a later detach does not detach the observers a second time.
        onClear = null
    }

    companion object {

        fun bind(
            view: SearchResultsInterestsView,
            parentLifecycleOwner: LifecycleOwner,
            model: SearchViewModel,
            it: View
        ) {

            view.stateRef = WeakReference(model)
            val lifecycleOwnerRef = WeakReference(parentLifecycleOwner)

            val loader = CoverLoader().apply {
                listener = SearchInterestsListener(view)
            }

            val columnCount = view.context.resources.getInteger(R.integer.interest_grid_column_count)
            val minGap = view.context.resources.getDimension(R.dimen.search_result_interests_padding).toInt()
            view.adapter = InterestsAdapter(loader, false).apply {
                // The cell width fits columnCount cells with columnCount+1 gaps. For example, a
                // width of 1000, 3 columns and a 16px gap give (1000 − 64) / 3 = 312. maxOf keeps
                // the adapter's own cellWidth when the computed value is smaller, such as before
                // layout when the width is 0.
                cellWidth = maxOf(cellWidth, (view.width - ((columnCount + 1) * minGap)) / columnCount)
            }
            val manager = GridLayoutManager(view.context, columnCount).apply {
                spanSizeLookup = FullSpanSizeLookup()
            }
            val decoration = BottomMarginDecoration(minGap)
            view.itemsRecycler.apply {
                layoutManager = manager
                // If nothing was saved, null is passed and the grid starts at the top.
                val restoredParcelable = view.stateRef.get()?.visibleCache?.get(view.viewStateKey) as Parcelable?
                manager.onRestoreInstanceState(restoredParcelable)
                // Only one decoration is removed, matching the single one added below, so spacing
                // does not pile up when bind runs again on the same view.
                if (itemDecorationCount > 0) {
                    removeItemDecorationAt(0)
                }
                addItemDecoration(decoration)
                // Only the left and top get the gap. Bottom spacing between rows comes from
                // BottomMarginDecoration.
                setPadding(minGap, minGap, 0, 0)
                adapter = view.adapter
                addOnScrollListener(SearchResultsInterestsScrollListener(view))
            }

            val observer = SearchResultsInterestsObserver(view)
            val resultObserver = InterestsResultObserver(view)

            model.apply {
                titleLiveData.observe(parentLifecycleOwner, observer)
                suggestionsLiveData.observe(parentLifecycleOwner, resultObserver)
            }

            // Invoked from onDetachedFromWindow.
            view.onClear = DetachInterestsObservers(view, observer, resultObserver)
        }
    }

}
