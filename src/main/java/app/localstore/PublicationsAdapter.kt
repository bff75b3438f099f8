/*
 * Shows search results as sorting rows and publication covers. While hasMore is true, a loading
 * row is added after the last real item. Binding a row near the end starts a page load. That load
 * marks the search view model's results as loading, requests more results after the newspapers
 * already loaded, maps them and appends them on the main thread. The subscription is kept on the
 * view model. setHasMore keeps the loading row in step with RecyclerView notifications, and view
 * types 4, 16 and 25 select the cover, loading and sorting views.
 */
package app.localstore

import app.callbacks6.CallbackAdapter
import android.graphics.Point
import android.view.ViewGroup
import android.widget.Spinner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import colors.ColorUtils
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.adapter.SortOptionsViewHolder
import com.evsanor.pressreader.android.publications.adapter.SortSpinnerAdapter2
import com.evsanor.pressreader.android.publications.adapter.SortSpinnerListener
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import io.reactivex.disposables.CompositeDisposable
import errors.LoadMoreErrorHandler
import kotlin.jvm.internal.Ref
import layouts.getLayoutInflater
import onboarding.ResultMapper
import io.reactivex.internal.observers.ConsumerSingleObserver
import app.article.ProxyCallback
import results.ResultsAppender
import io.reactivex.schedulers.Schedulers
import io.reactivex.internal.operators.single.SingleMap
import app.ui2.Resource
import app.publications.CoverCell
import app.catalog.cache.PublicationsSearchViewModel
import java.lang.ref.WeakReference

class PublicationsAdapter(
    private val screenSize: Point,
    private val subscription: CompositeDisposable,
    private val viewModel: publications.hub.SearchViewModel
) :
    ListAdapter<HubItemView, SortOptionsViewHolder>(itemCallback) {

    /** The holder every cell of the search publications list is bound through. */
    open class RecyclerViewHolder(view: android.view.View) : RecyclerView.ViewHolder(view)

    companion object {
        private val itemCallback = object : DiffUtil.ItemCallback<HubItemView>() {
            override fun areItemsTheSame(
                oldItem: HubItemView,
                newItem: HubItemView
            ): Boolean {
                // Rows are the same when equalsByIds says so; contents use equals, so any
                // differing field rebinds the row.
                return oldItem.equalsByIds(newItem)
            }

            override fun areContentsTheSame(
                oldItem: HubItemView,
                newItem: HubItemView
            ): Boolean {
                return oldItem == newItem
            }

        }
    }

    /**
     * Starts true, so the loading row appears as soon as the first real items arrive and stays
     * until setHasMore(false) is called.
     */
    private var hasMore = true

    /**
     * Set from the page size at construction and used only in the load threshold in
     * onBindViewHolder.
     */
    private var columns: Int = viewModel.publicationsSearchPageSize

    /**
     * The loading row sits at super.getItemCount(), right after the last real item. Only a change
     * in the flag, while real items exist, triggers a notification.
     */
    fun setHasMore(hasMore: Boolean) {
        val wasHasMore = this.hasMore
        this.hasMore = hasMore
        // With 10 real items, turning hasMore off removes position 10 and turning it on inserts at
        // 10; with no real items nothing is notified, because getItemCount already reports 0.
        if (wasHasMore != hasMore && super.getItemCount() > 0) {
            if (wasHasMore) {
                notifyItemRemoved(super.getItemCount())
            } else {
                notifyItemInserted(super.getItemCount())
            }
        }
    }

    override fun getItemCount(): Int {
        val superCount = super.getItemCount()
        // An empty list shows nothing, not even the loading row; otherwise the loading row adds
        // one, so 8 items with hasMore give 9.
        return if (superCount > 0) {
            val extraCount = if (hasMore) 1 else 0
            superCount + extraCount
        } else {
            0
        }
    }

    override fun getItemViewType(position: Int): Int {
        val view = if (position < super.getItemCount()) getItem(position) else null
        // Positions past the real items belong to the loading row, type 16; otherwise
        // HubItemView.type gives the type that onCreateViewHolder matches on.
        return view?.type ?: 16
    }

    override fun onBindViewHolder(holder: SortOptionsViewHolder, position: Int) {
        val count = super.getItemCount()
        val item = if (position < count) getItem(position) else null

        when (item) {
            is HubItemView.Sorting -> {
                val view = holder.itemView
                val currentSorting = viewModel.catalogRepository.searchViewModel.sortOrder

                val viewModelRef: WeakReference<PublicationsSearchViewModel> =
                    WeakReference(viewModel.catalogRepository.searchViewModel)

                // The index of the current sort order in sortOptions, or 0 if it is not found. The
                // same IntRef goes to both the spinner adapter and the listener, so they share one
                // selection.
                val selected = Ref.IntRef().also { ref ->
                    val currentSelectedIndex =
                        holder.sortOptions.indexOfFirst { it.sorting == currentSorting }
                    ref.element = currentSelectedIndex
                    if (ref.element < 0) {
                        ref.element = 0
                    }
                }

                val postSelectedColor =
                    ColorUtils.Compat.getColor(
                        holder.itemView.context,
                        R.color.pressreader_main_green
                    )
                val preSelectedColor =
                    ColorUtils.Compat.getColor(
                        holder.itemView.context,
                        R.color.colorSecondary
                    )
                val spinnerAdapter = SortSpinnerAdapter2(
                    postSelectedColor,
                    preSelectedColor,
                    holder.itemView.context,
                    holder.sortOptions,
                    selected
                )
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                val spinner = view.findViewById<Spinner>(R.id.publications_sorting_spinner)
                spinner.adapter = spinnerAdapter
                // The initial selection is applied before the item-selected listener is attached.
                spinner.setSelection(selected.element, false)
                spinner.onItemSelectedListener =
                    SortSpinnerListener(spinnerAdapter, selected, viewModelRef)
            }

            is HubItemView.Publication -> {
                // The cast requires a holder created with a ThumbnailView, which only view type 4
                // produces.
                val thumbnailView = holder.itemView as ThumbnailView
                thumbnailView.bindModel(
                    CoverCell(
                        item.firstItem().newspaper,
                        subscription,
                        viewModel.pendingQuery,
                        screenSize.x,
                        screenSize.y
                    )
                )
            }

            else -> {}
        }

        // Loads more when the bound position is past itemCount minus half the columns. With
        // itemCount 41 and columns 20 the threshold is 31, so binding positions 32 to 40 triggers
        // a load. itemCount here includes the loading row.
        val isLoadNeeded =
            (position > (itemCount - columns / 2)) && hasMore
        if (isLoadNeeded) {
            val searchViewModel = viewModel.catalogRepository.searchViewModel
            val resultsLiveData = searchViewModel.results
            // This method sets results to Loading before each request, so binding more rows near
            // the end starts no new request until that state changes.
            if (resultsLiveData.value !is Resource.Loading<*>) {
                val templateList = resultsLiveData.value?.data?.newspapers?.data
                val value = resultsLiveData.value
                // Requires a current value that reports more data and a non-empty newspaper list
                // to append to; a null or empty list stops here.
                if (value != null && value.hasMoreData && !templateList.isNullOrEmpty()) {
                    val req = resultsLiveData.value
                    val loading = if (req != null) Resource.loading(req) else null
                    if (loading != null) {
                        // Results switch to a Loading value built from the current one before the
                        // request is made, which the check above relies on.
                        resultsLiveData.value = loading
                    }

                    // Uses the first service of the filter, so an empty services collection throws
                    // here.
                    val service = searchViewModel.filter.services[0]
                    val searchText = searchViewModel.filter.searchText ?: ""
                    val request = searchViewModel.api
                        .search(service, searchText, templateList.size, searchViewModel.sortOrder)
                    val mapper = ResultMapper(1, templateList, searchViewModel)
                    // The mapped result is observed on the Android main thread, so ResultsAppender
                    // and the error handler run there.
                    val mapped = SingleMap<Any?, Any?>(request, androidx.fragment.app.RxCallbackDispatcher(23, mapper))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    val observer = ConsumerSingleObserver<Any?>(
                        ProxyCallback(22, ResultsAppender(searchViewModel, loading, templateList, 2))::accept,
                        CallbackAdapter(19, LoadMoreErrorHandler(3, searchViewModel, loading))
                    )
                    mapped.subscribe(observer)
                    // The observer is stored as searchViewModel.searchDisposable and is not added
                    // to this adapter's subscription.
                    searchViewModel.searchDisposable = observer
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SortOptionsViewHolder =
        when (viewType) {
            // Type 4 builds a wrap-content ThumbnailView in code; 16 and 25 inflate the loading
            // and sorting layouts; any other type throws IllegalArgumentException.
            4 -> {
                val itemView = ThumbnailView(parent.context, null)
                itemView.layoutParams =
                    RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.WRAP_CONTENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                SortOptionsViewHolder(itemView)
            }
            16 -> SortOptionsViewHolder(
                parent.getLayoutInflater().inflate(
                    R.layout.pr_loading_cell,
                    parent,
                    false
                )
            )
            25 -> SortOptionsViewHolder(
                parent.getLayoutInflater().inflate(
                    R.layout.sorting_item,
                    parent,
                    false
                )
            )
            else -> throw IllegalArgumentException("SearchResultsPublicationsAdapter.createView invalid viewType $viewType")
        }

    override fun onViewRecycled(holder: SortOptionsViewHolder) {
        super.onViewRecycled(holder)
        // Sorting rows (type 25) are skipped; ThumbnailView rows get their thumbnail reset before
        // reuse, and the loading row is left as it is.
        if (holder.itemViewType != 25) {
            val itemView = holder.itemView
            if (itemView is ThumbnailView) {
                itemView.resetThumbnail()
            }
        }
    }
}
