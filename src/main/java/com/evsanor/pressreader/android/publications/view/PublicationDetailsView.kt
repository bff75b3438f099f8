/*
 * Hosts a vertical grid of publications inside a FrameLayout. The constructor inflates the layout,
 * replaces the recycler's decorations with a bottom-margin one and installs a GridLayoutManager
 * whose span sizes come from PublicationDetailsSpanSizeLookup. Side padding comes from edgePadding
 * and horizontalSpacing, and the setters can change it later. setNewspapers hands a
 * PublicationDetailsBinder to doOnLaidOut only when the adapter or the paging mode has to change.
 * scrollToDate either scrolls the current list or stores itself in pendingScroll, and on detach
 * the disposables are cleared and onClear runs once.
 */
package com.evsanor.pressreader.android.publications.view

import app.localstore.PublicationDetailsGridAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.adapter.PublicationAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import app.ui.decor.BottomMarginDecoration
import app.arguments.doOnLaidOut
import publications.hub.HubViewModel2
import app.publications.ui.PublicationDetailsBinder
import app.publications.ui.PublicationDetailsSpanSizeLookup
import java.util.Date

class PublicationDetailsView : FrameLayout {
    @JvmField
    var pendingScroll: (() -> Unit)? = null
    var onClear: (() -> Unit)? = null
    /** The details binder's name for [onClear] (it runs and drops the previous page's cleanup). */
    var onClearCallback: (() -> Any?)?
        get() = onClear
        set(value) { onClear = value?.let { callback -> { callback(); Unit } } }
    /**
     * Paging mode from the last setNewspapers call; that method compares it with the new mode to
     * decide whether to rebind.
     */
    var paged = false
    val disposables = io.reactivex.disposables.CompositeDisposable()
    private val verticalSpacing: Int

    lateinit var itemsRecycler: RecyclerView

    /**
     * A value of zero or less makes applyHorizontalPadding fall back to the
     * publications_edge_padding dimension.
     */
    @JvmField
    var edgePadding = -1
    var horizontalSpacing: Int

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (LayoutInflater.from(context).inflate(R.layout.publications_list_view, this) == null) {
            return
        }
        itemsRecycler =
            findViewById(R.id.publications_detailed_items_view)
        // Drops every decoration already on the recycler, so only the bottom-margin decoration
        // added below applies.
        while (itemsRecycler.itemDecorationCount > 0) {
            itemsRecycler.removeItemDecorationAt(0)
        }
        val columnCount = resources.getInteger(R.integer.publications_column_count)
        val layoutManager: GridLayoutManager = GridLayoutManager(context, columnCount)
        layoutManager.orientation = RecyclerView.VERTICAL
        layoutManager.spanSizeLookup = PublicationDetailsSpanSizeLookup(this, columnCount)
        itemsRecycler.setLayoutManager(layoutManager)
        // verticalSpacing is already set here: the init block runs before this constructor body
        // because the constructor delegates to super.
        val decoration = BottomMarginDecoration(verticalSpacing)
        // Views of the ServiceSelectionFrameLayout class are left out of the bottom margin.
        decoration.excludedViewClasses = arrayListOf<Class<*>>(ServiceSelectionFrameLayout::class.java)
        itemsRecycler.addItemDecoration(decoration)
        applyHorizontalPadding()
    }

    fun setNewspapers(
        newspapers: List<HubItem.Newspaper>,
        lifecycleOwner: LifecycleOwner,
        viewModel: HubViewModel2,
        paged: Boolean,
        showNormalAndSelected: Boolean = false,
        showAll: Boolean = true,
        animate: Boolean = false
    ) {
        val adapter = itemsRecycler.adapter
        // The list is rebuilt when no publication adapter is bound yet or the paging mode changed.
        val needRebind = adapter !is PublicationAdapter || this.paged != paged
        // Stored only after needRebind is computed, so the comparison sees the previous mode; when
        // no rebind is needed, this method does not apply the given newspapers and options.
        this.paged = paged
        if (needRebind) {
            doOnLaidOut(
                PublicationDetailsBinder(
                    this,
                    newspapers,
                    lifecycleOwner,
                    viewModel,
                    showNormalAndSelected,
                    showAll,
                    animate
                )
            )
        }
    }

    fun scrollToDate(date: Date) {
        val adapter = itemsRecycler.adapter as? PublicationDetailsGridAdapter
        if (adapter != null) {
            val items: List<HubItemView> = adapter.currentList
            // Every item whose first newspaper has the given issue date triggers scrollToPosition,
            // so when several match, the last match sets the final position.
            items.forEachIndexed { idx, view ->
                val publication = view as? HubItemView.Publication
                if (publication != null && (publication.firstItem() as HubItem.Newspaper).newspaper.issueDate == date) {
                    itemsRecycler.scrollToPosition(idx)
                }
            }
            return
        }
        // No adapter yet: remember the request until the items are bound.
        pendingScroll = { scrollToDate(date) }
    }

    private fun applyHorizontalPadding() {
        val paddingSize =
            if (edgePadding > 0) edgePadding else resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
        // For example, edgePadding 0 with a 16 px dimension and horizontalSpacing 8 gives 16 px of
        // padding on the left and 8 px on the right.
        itemsRecycler.setPadding(
            paddingSize,
            itemsRecycler.paddingTop,
            paddingSize - horizontalSpacing,
            itemsRecycler.paddingBottom
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear disposes the current subscriptions but leaves the composite usable for new ones.
        disposables.clear()
        onClear?.invoke()
        // Set to null after it runs, so the same cleanup cannot run again on a later detach.
        onClear = null
    }

    /**
     * Changes only the bottom padding; the other three sides keep their current values.
     */
    fun setBottomOffset(offsetBottom: Int) {
        itemsRecycler.setPadding(
            itemsRecycler.paddingLeft,
            itemsRecycler.paddingTop,
            itemsRecycler.paddingRight,
            offsetBottom
        )
    }

    /**
     * Keeps both values in the fields that applyHorizontalPadding reads, then reapplies the left
     * and right padding.
     */
    fun setRecyclerHorizontalPaddings(padding: Int, cellSpacing: Int) {
        edgePadding = padding
        horizontalSpacing = cellSpacing
        applyHorizontalPadding()
    }

    fun setTopOffset(offsetTop: Int) {
        itemsRecycler.setPadding(
            itemsRecycler.paddingLeft,
            offsetTop,
            itemsRecycler.paddingRight,
            itemsRecycler.paddingBottom
        )
    }

    init {
        val res = context.resources
        verticalSpacing =
            res.getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing)
        horizontalSpacing =
            res.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
    }

    companion object {
        /** No scroll flags: the value the date-scroll step (ActionCallback kind 0) starts from. */
        const val NO_FLAGS = 0
    }
}
