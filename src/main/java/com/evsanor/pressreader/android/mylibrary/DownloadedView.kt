/*
 * Shows the downloaded library issues as a grid or list in a RecyclerView, with a placeholder view
 * and a progress bar taken from the same inflated layout. bind picks the layout manager for the
 * mode and sets padding. It also works out a thumbnail width and height from the display size,
 * stores them on the model, installs a ThumbnailAdapter and subscribes to the model's
 * bundlesSubject on the main thread. ThumbnailAdapter reads those stored sizes back when it binds
 * grid cells, so grid thumbnails only get a size after bind has run. The bundle subscription is
 * disposed on the next bind and when the view leaves the window.
 */
package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.callbacks.ViewCallbackRouter
import app.catalog.filter.LayoutMode
import app.catalog.ui.DispatchLambda
import app.di5.AppContainer
import app.library.LibraryItem
import app.library3.MyLibraryViewModel
import app.reader2.ThumbnailBinder
import app.ui2.ServiceInfo
import app.text.util.DeviceInfo
import app.ui.decor.BottomMarginDecoration

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.v2.thumbnail.view.MyLibraryListItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.MyLibraryThumbnailView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView

class DownloadedView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * Null when the inflated layout lacks the matching id, so every later use goes through a safe
     * call.
     */
    val recyclerView: RecyclerView?
    val placeholderView: View?
    val progressBar: ProgressBar?

    var observer: io.reactivex.internal.observers.LambdaObserver<*>? = null

    /**
     * Grid column count, read from an integer resource so it can differ by device configuration;
     * bind also splits the usable width by it.
     */
    val columns: Int

    init {
        LayoutInflater.from(context).inflate(R.layout.my_library_view_expanded, this)
        val value = TypedValue()
        // With resolveRefs set to true the integer reference is resolved and its value lands in
        // TypedValue.data, which is read next.
        resources.getValue(R.integer.download_expanded_view_cols, value, true)
        columns = value.data
        Log.d("DeviceInfo", "Columns = $columns")

        val manager = GridLayoutManager(context, columns)
        placeholderView = findViewById(R.id.downloads_placeholder)
        recyclerView = (findViewById<RecyclerView>(R.id.downloads_recycler_view)
            ?.apply {
                layoutManager = manager
                with(resources) {
                    // Each item gets a bottom margin equal to the keyline_1 dimension, truncated
                    // to whole pixels.
                    addItemDecoration(
                        BottomMarginDecoration(
                            getDimension(R.dimen.keyline_1).toInt()
                        )
                    )
                }
            })
        progressBar = findViewById(R.id.progress_bar)
    }

    /**
     * Grid uses the resource column count. List uses a single-column linear list, or a grid with
     * download_list_view_columns when the landscape layout setting is on. Any other mode keeps the
     * current manager, which starts as the grid built in init.
     */
    private fun setMode(mode: LayoutMode) {
        val recyclerView = recyclerView ?: return

        if (mode == LayoutMode.Grid) {
            recyclerView.layoutManager = with(recyclerView.context) {
                GridLayoutManager(this, columns)
            }
        } else if (mode == LayoutMode.List) {
            recyclerView.layoutManager =
                if (!AppContainer.getInstance().userSettings.isLandscapeLayout()) {
                    with(recyclerView.context) {
                        LinearLayoutManager(this)
                    }
                } else {
                    with(recyclerView.context) {
                        GridLayoutManager(this, recyclerView.resources.getInteger(R.integer.download_list_view_columns))
                    }
                }
        }
    }

    /**
     * Touches views, so it must run on the main thread; calling it again installs a new adapter
     * and replaces the earlier subscription.
     */
    fun bind(model: MyLibraryViewModel, mode: LayoutMode, subscription: io.reactivex.disposables.CompositeDisposable) {
        setMode(mode)

        val isTabletOrientationLandscape = AppContainer.getInstance().userSettings.isLandscapeLayout()

        val displaySize = DeviceInfo.getDisplaySize(context)
        val initialWidth = displaySize.x
        val initialHeight = displaySize.y
        val isXlargeTablet = DeviceInfo.isXLargeTablet()

        // Left padding is 40 dp on an extra-large tablet in portrait and 20 dp otherwise; top is
        // 12 dp on extra-large tablets, else 20 dp; right padding matches left only in List mode.
        val paddingLeft = DeviceInfo.dpToPx(if (isXlargeTablet && !isTabletOrientationLandscape) 40 else 20)
        val paddingTop = DeviceInfo.dpToPx(if (isXlargeTablet) 12 else 20)
        val paddingRight = if (mode == LayoutMode.List) paddingLeft else 0

        recyclerView?.apply {
            setPadding(paddingLeft, paddingTop, paddingRight, 0)
            // Lets items scroll into the padding instead of being clipped at it.
            clipToPadding = false

            val sideNavBarSize = resources.getDimension(R.dimen.nav_bar_side_fixed_size)
            val keyline1 = resources.getDimension(R.dimen.keyline_1).toInt()

            // Display width minus the side bar, split across the columns, minus keyline and left
            // padding. For example, 1200 px wide, an 80 px bar, 4 columns, a 16 px keyline and 40
            // px padding give (1200 - 80) / 4 = 280, then 280 - 16 - 40 = 224.
            val pageWidth = ((initialWidth - sideNavBarSize) / (columns)).toInt() - keyline1 - paddingLeft

            val adapter = ThumbnailAdapter(model, mode, subscription)
            // Stable ids come from getItemId, which hashes the issue code or cid.
            adapter.setHasStableIds(true)
            this.adapter = adapter

            // These model fields carry sizes here: selectedCount gets display width, totalCount
            // display height, pageCount cell width and pageIndex cell height, which
            // onBindViewHolder reads back as width and height.
            model.selectedCount = initialWidth
            model.totalCount = initialHeight
            model.pageCount = pageWidth
            // Height is 1.29 times the width, truncated: 224 gives 288.
            model.pageIndex = (pageWidth * 1.29f).toInt()

            // Disposing the previous observer first keeps repeated binds from leaving several live
            // subscriptions.
            observer?.let {
                io.reactivex.internal.disposables.DisposableHelper.dispose(it)
            }

            val bundles = model.bundlesSubject.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            val onBundles = ViewCallbackRouter(20, DispatchLambda(10, this@DownloadedView))
            // Bundles go to the router built around this view; errors go to RxJava's default error
            // consumer, and the completion and subscribe hooks do nothing.
            val observer = io.reactivex.internal.observers.LambdaObserver(onBundles, io.reactivex.internal.functions.Functions.ERROR_CONSUMER, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())
            bundles.subscribe(observer)
            // Kept so the next bind or onDetachedFromWindow can dispose it.
            this@DownloadedView.observer = observer
        }
    }

    /**
     * Disposing and nulling the observer stops bundle updates to a detached view; a later bind
     * subscribes again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        observer?.let {
            io.reactivex.internal.disposables.DisposableHelper.dispose(it)
        }
        observer = null
    }

    /**
     * Creates list or grid cells by mode and fills them through ThumbnailBinder; items starts
     * null, which counts as zero rows.
     */
    class ThumbnailAdapter(
        val model: MyLibraryViewModel?,
        val mode: LayoutMode,
        val subscription: io.reactivex.disposables.CompositeDisposable
    ) : RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder>() {

        class ThumbnailHolder(val thumbnailView: ThumbnailView) :
            RecyclerView.ViewHolder(thumbnailView) {
            val thumbnail: View? = thumbnailView.findViewById(R.id.thumbnail)
        }

        var items: List<ServiceInfo>? = null

        override fun getItemCount(): Int {
            return items?.size ?: 0
        }

        /**
         * LibraryItem entries use the hash of issueCode and others the hash of cid; a missing item
         * or code yields id 0.
         */
        override fun getItemId(position: Int): Long {
            val item = items?.get(position)
            return if (item is LibraryItem) {
                item.issueCode?.hashCode() ?: 0
            } else {
                item?.cid?.hashCode() ?: 0
            }.toLong()
        }

        override fun onBindViewHolder(holder: ThumbnailHolder, position: Int) {
            // Grid cells get their thumbnail sized to the width and height bind stored in
            // pageCount and pageIndex; while either is 0 the size is left as it is.
            if (this.mode == LayoutMode.Grid && model != null) {
                val info = Point(model.pageCount, model.pageIndex)
                if (info.x != 0 && info.y != 0) {
                    holder.thumbnail?.let {
                        val mlp = it.layoutParams as ViewGroup.LayoutParams
                        if (mlp.width != info.x || mlp.height != info.y) {
                            mlp.width = info.x
                            mlp.height = info.y
                        }
                        // Assigning layoutParams back makes the view request a new layout, even
                        // though the fields were changed in place.
                        it.layoutParams = mlp
                    }

                }
            }

            val currentItems = items
            // The binder gets the position, the holder and this adapter; a null result from invoke
            // is handled the same way as a missing model or item list.
            val binder = ThumbnailBinder(position, holder, this)
            // Without a model or items the placeholder is shown instead
            if ((if (model != null && currentItems != null) binder.invoke(model, currentItems) else null) == null) {
                val thumbnailView = holder.thumbnailView
                thumbnailView.findViewById<View>(R.id.control_panel).visibility =
                    View.GONE
                thumbnailView.findViewById<ImageView>(R.id.thumbnail)
                    .setBackgroundResource(R.drawable.publications_placholder)
            }
        }

        /**
         * List mode builds list item views and every other mode builds thumbnail views; both show
         * the selection frame.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailHolder {
            var view: ThumbnailView
            if (this.mode == LayoutMode.List) {
                view = MyLibraryListItemView(parent.context, null) // null attrs
                view.usingSelectionFrame = true


            } else {
                view = MyLibraryThumbnailView(parent.context, null) // null attrs
                view.usingSelectionFrame = true

            }
            return ThumbnailHolder(view)
        }

        override fun onViewRecycled(holder: ThumbnailHolder) {
            super.onViewRecycled(holder)
            // resetThumbnail runs on every recycled holder before it is bound to another position.
            holder.thumbnailView.resetThumbnail()
        }
    }

    companion object {
        const val DEFAULT_ROW = 0
    }


}
