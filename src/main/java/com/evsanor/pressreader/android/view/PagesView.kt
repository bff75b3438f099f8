/*
 * Shows an issue's pages as a horizontal strip of selectable page views. BasePagesAdapter holds
 * the shared binding and the selection, and two adapters fill it in different ways:
 * ThumbnailPagesAdapter loads image URLs through Glide, while IssuePagesAdapter renders each
 * page's bitmap on a background thread with RxJava. loadIssue first looks for the issue in the
 * local library and otherwise asks the server through the presenter. Render subscriptions live in
 * the view-wide disposables, and the issue request lives in the presenter's disposables.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.CallbackConsumer
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import app.text.util.DeviceInfo
import app.di5.AppContainer
import app.imageloader.ImageSizes
import com.bumptech.glide.request.RequestOptions as ThumbnailOptions
import app.library.LibraryItem
import pages.IssueInfoCallback
import app.avatar.PagesViewState
import thumbnail.ThumbnailLoader
import app.callbacks6.BaseViewHolder
import app.callbacks6.PageCheckListener
import app.callbacks6.PageRenderTask
import app.callbacks6.RecyclingAdapter

open class PagesView(context: Context, attrs: AttributeSet) : RecyclerViewEx(context, attrs) {

    interface SelectionListener {
        fun onSelectionChanged(selection: HashSet<Int>)
    }

    companion object {
        const val DEFAULT_PAGE_INDEX = 0
    }

    /**
     * Each page slot is a SelectableViewPage aligned to the bottom of a RelativeLayout. Selection
     * is kept in selectedPageNumbers, keyed by page number counted from 1.
     */
    abstract inner class BasePagesAdapter : RecyclingAdapter<RecyclerView.ViewHolder>() {
        lateinit var selectedPageNumbers: HashSet<Int>

        /** The pages view this adapter fills (PageCheckListener reads its selection listener). */
        @JvmField
        val owner: PagesView = this@PagesView

        inner class PageViewHolder(view: RelativeLayout) : BaseViewHolder(view, 0) {
            val pageView: SelectableViewPage = view.findViewById(R.id.image)
            /**
             * Holds the render last started for this holder. IssuePagesAdapter cancels it before
             * starting a new one, so a recycled holder does not receive an earlier page's bitmap.
             */
            var renderDisposable: io.reactivex.disposables.Disposable? = null
            override fun bind() {
                // Cancels any pending Glide request on the page view before it is reused.
                ThumbnailLoader.clearGlideOnView(context, pageView)
            }
        }

        init {
            // The selection is copied from selectedPages when the adapter is built, so
            // selectedPages must be set before the adapter is created. Later changes to either set
            // do not reach the other.
            selectedPageNumbers = HashSet()
            selectedPages?.let {
                selectedPageNumbers.addAll(it)
            }
        }

        fun bindPage(holder: PageViewHolder, position: Int): SelectableViewPage {
            val pageView = holder.pageView
            // Positions start at 0 and selection numbers start at 1, so position 0 is page 1.
            val pageNumber = position + 1
            pageView.setOnClickListener(PageCheckListener(this, pageNumber, pageView))
            pageView.setChecked(selectedPageNumbers.contains(pageNumber))
            pageView.setPageNumber(position)
            // Clears the old bitmap so a recycled view stays blank until the new image arrives.
            pageView.setImageBitmap(null)
            return pageView
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val relativeLayout = RelativeLayout(context)

            val pageView = SelectableViewPage(context);
            pageView.setId(R.id.image)
            // The width is whatever ImageSizes.snapHeight returns for 140 dp. The height is the
            // list's current height.
            val pageLayoutParams = RelativeLayout.LayoutParams(ImageSizes.snapHeight(DeviceInfo.dpToPx(140)), height)
            pageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            relativeLayout.addView(pageView, pageLayoutParams)
            return PageViewHolder(relativeLayout)
        }
    }

    @JvmField
    var isSelectionEnabled = false

    /**
     * Horizontal padding is fixed at 8 dp on each side, whatever padding has been set on the view.
     */
    override fun getPaddingLeft(): Int {
        return DeviceInfo.dpToPx(8)
    }

    override fun getPaddingRight(): Int {
        return DeviceInfo.dpToPx(8)
    }

    @JvmField
    val disposables: io.reactivex.disposables.CompositeDisposable = io.reactivex.disposables.CompositeDisposable()
    /**
     * Lays the pages out left to right, not reversed.
     */
    private val linearLayoutManager: LinearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    init {
        layoutManager = linearLayoutManager
    }

    val pagesPresenter: PagesViewState = PagesViewState(this)

    @JvmField
    var selectionListener: SelectionListener? = null

    /**
     * Pages to pre-select. It is read only when an adapter is constructed.
     */
    var selectedPages: Set<Int>? = null

    fun setListener(listener: SelectionListener?) {
        selectionListener = listener
    }

    // Shows a locally stored issue right away, otherwise requests the issue info from the server
    fun loadIssue(issueId: String) {
        val presenter = pagesPresenter
        val issue: LibraryItem? = AppContainer.getInstance().library().findIssue(issueId)
        if (issue != null) {
            val view = presenter.view
            // View.post runs the work on the UI thread. The method then returns without making any
            // network request.
            view.post(com.facebook.appevents.iap.IssuePagesRunnable(1, view, issue))
            return
        }
        val service: Service = androidx.car.app.model.AppHelpers.a()
        val request = RestRequest(service, "IssueInfo/GetIssueInfo/")
        request.addParameter("issue", issueId)
        // The request runs on the IO scheduler. Errors go to RxJava's default error consumer,
        // which passes them to RxJavaPlugins.onError.
        val issueInfoSingle = request.execute().subscribeOn(io.reactivex.schedulers.Schedulers.io())
        val callback = IssueInfoCallback(0, presenter, issueId)
        val consumer = CallbackConsumer(7, callback)
        val observer = io.reactivex.internal.observers.ConsumerSingleObserver(consumer, io.reactivex.internal.functions.Functions.ERROR_CONSUMER)
        // The observer is added to the presenter's disposables, so disposing those cancels a
        // request that is still in flight.
        issueInfoSingle.subscribe(observer)
        (presenter.disposables as io.reactivex.disposables.CompositeDisposable).add(observer)
    }

    inner class ThumbnailPagesAdapter : BasePagesAdapter() {
        /**
         * Must be assigned before the adapter is used, since getItemCount reads it and an unset
         * lateinit throws.
         */
        lateinit var imageUrls: ArrayList<String>

        override fun getItemCount(): Int {
            return imageUrls.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val pageView = bindPage(holder as BasePagesAdapter.PageViewHolder, position)
            val thumbUrl = imageUrls[position]
            // Loads the URL for this position without Glide's default animation, directly into the
            // page view.
            Glide.with(holder.itemView.context)
                    .load(thumbUrl)
                    .apply(ThumbnailOptions().dontAnimate())
                    .into(pageView)
        }
    }

    inner class IssuePagesAdapter(@JvmField val issue: LibraryItem) : BasePagesAdapter() {
        override fun getItemCount(): Int {
            return issue.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val pageView = bindPage(holder as BasePagesAdapter.PageViewHolder, position)
            // CompositeDisposable.remove also disposes, so the render from this holder's previous
            // bind is cancelled before the new one starts.
            holder.renderDisposable?.let { disposables.remove(it) }
            val renderTask = PageRenderTask(this, position + 1)
            // The render runs on the IO scheduler, and the bitmap is delivered on the main thread,
            // where it can be set on the view.
            val bmpSingle = io.reactivex.internal.operators.single.SingleFromCallable(renderTask).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Any?>({ bitmap -> pageView.setImageBitmap(bitmap as Bitmap) }, io.reactivex.internal.functions.Functions.ERROR_CONSUMER)
            bmpSingle.subscribe(observer)
            // Kept in the view-wide disposables so every pending render can be cancelled together.
            disposables.add(observer)
            holder.renderDisposable = observer
        }
    }
}

/** The issue-info request's query parameter. */
private fun RestRequest.addParameter(key: String, value: String) = addQueryParameter(key, value)
