/*
 * Shows the publications hub as one vertical RecyclerView that holds a different kind of view for
 * each hub item. submitGridItems turns each grid into rows of covers and hands the list to the
 * diffing base class. getItemViewType then passes each item's own type to onCreateViewHolder,
 * which builds a matching view. onBindViewHolder picks what to do from the item's class and wires
 * click listeners that point back to this adapter. recyclerStates carries the scroll state of
 * inner horizontal lists: onViewRecycled stores it per filter and the next bind of that filter
 * reads it back, so a recycled section reopens where it was left.
 */
package app.localstore

import android.content.Context
import android.graphics.Point
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.ui.dpToPx
import app.text.util.DeviceInfo
import app.callbacks6.DiffListAdapter
import app.di5.AppComponentHolder
import app.feed.home.HomeFeedHandler
import app.publications.CoverCell
import app.publications.ui.PuzzleIssueHandler
import app.puzzles.PuzzleClickHandler
import app.views.ViewClickHandler
import ads.view.ViewFactory
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView
import com.evsanor.pressreader.android.core.hotzone.ui.HotspotBannerView
import publications.hub.HubViewModel
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.toHubItemViewPublications
import com.evsanor.pressreader.android.publications.model.toHubItemView
import publications.ui.HubItemClickHandler
import com.evsanor.pressreader.android.publications.view.BannersHolder
import com.evsanor.pressreader.android.publications.view.BannersView
import com.evsanor.pressreader.android.publications.view.BooksRowView
import com.evsanor.pressreader.android.publications.view.CategoriesView
import com.evsanor.pressreader.android.publications.view.FeaturedPublicationsHeaderView
import com.evsanor.pressreader.android.publications.view.FilterButtonsView
import com.evsanor.pressreader.android.publications.view.PublicationsFeaturedView
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import com.evsanor.pressreader.android.publications.view.PublicationsRowView
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import com.evsanor.pressreader.android.publications.view.PuzzlesRowView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.pressreader.android.view.AdWrapper
import javax.inject.Inject
import formatting.applyFormatInfo

class PublicationsHubAdapter(
    publicationsViewModel: HubViewModel
) : DiffListAdapter<HubItemView, RecyclerView.ViewHolder>(diffCallback) {

    companion object {

        /**
         * Two entries count as the same item when equalsByIds matches, and that item is rebound
         * only when full equality differs. An item with unchanged ids but new content is therefore
         * updated in place instead of being removed and inserted.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<HubItemView>() {
            override fun areItemsTheSame(oldItem: HubItemView, newItem: HubItemView) =
                oldItem.equalsByIds(newItem)

            override fun areContentsTheSame(oldItem: HubItemView, newItem: HubItemView) =
                oldItem == newItem
        }
    }

    /**
     * Read while binding, for pendingCid and for the local store's selected category.
     */
    private val viewModel = publicationsViewModel

    @JvmField
    var listener: HubItemClickHandler? = null

    /**
     * Width in pixels that row binding shares among the columns; it stays 0 until a caller sets
     * it.
     */
    @JvmField
    var availableWidth = 0

    /**
     * Saved inner-list state, keyed by each section's filter object. onViewRecycled writes entries
     * and binding passes them back, so lookups depend on the filter's equality and hash. A filter
     * with nothing saved yields null.
     */
    val recyclerStates = LinkedHashMap<Any, Parcelable?>()

    /**
     * A lateinit field, so reading it before injection throws; the init block fills it before any
     * ad item can bind.
     */
    @Inject
    lateinit var advertisementViewBuilder: ViewFactory

    init {
        AppComponentHolder.component.inject(this)
    }

    /**
     * Each PublicationsGrid is split into PublicationsRow items of publications_column_count
     * entries, so the list holds one row per line of covers. For example, 7 publications with 3
     * columns give rows of 3, 3 and 1. Every other item passes through unchanged. A list shown
     * from its top stays there when rows arrive above its first shown one.
     */
    fun submitGridItems(newItems: List<HubItemView>, context: Context, list: RecyclerView? = null) {
        // canScrollVertically(-1) is false only when the list cannot scroll further up, meaning it
        // sits at its top. With no list passed, the comparison is false and no scroll follows.
        val atTop = list?.canScrollVertically(-1) == false
        // The expanded items are copied into a new ArrayList before submitting. The trailing block
        // scrolls back to position 0 only when the list was at its top beforehand.
        submitList(
            ArrayList(newItems.flatMap { item ->
                if (item is HubItemView.PublicationsGrid) {
                    // Read from resources once per grid, so it follows the current configuration.
                    // A grid with no items yields no rows at all.
                    val count = context.resources.getInteger(R.integer.publications_column_count)
                    item.items
                        .chunked(count)
                        .map { sublist ->
                            HubItemView.PublicationsRow(
                                items = sublist,
                                haveIssues = item.filter.cid != null || item.haveIssues,
                                isLinkedService = item.filter.path.startsWith("linked_service."),
                            )
                        }
                } else {
                    listOf(item)
                }
            })
        ) { if (atTop) list?.scrollToPosition(0) }
    }

    /**
     * The item supplies its own type number. onCreateViewHolder maps each listed number to a view,
     * and any other number gets a PublicationsHeaderView.
     */
    override fun getItemViewType(position: Int) = getItem(position).type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (viewType) {
            1 -> {
                PublicationsFeaturedView(parent.context, null).apply {
                    // The inner list opts out of nested scrolling with the outer list it sits in.
                    itemsRecycler.isNestedScrollingEnabled = false
                }
            }
            2 -> {
                PublicationsSectionView(parent.context, null).apply {
                    itemsRecycler.isNestedScrollingEnabled = false
                }
            }
            3 -> {
                PublicationsRowView(parent.context, null).apply {
                    // Full list width, so the width maths in binding matches the space the row
                    // really gets.
                    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
            6 -> FilterButtonsView(parent.context, null).apply { isNestedScrollingEnabled = false }
            7 -> CategoriesView(parent.context, null).apply { isNestedScrollingEnabled = false }
            13 -> BooksRowView(parent.context, null).apply {
                isNestedScrollingEnabled = false
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            18 -> {
                BannersView(parent.context, null).apply {
                    // Built once at creation, because the listener only needs this adapter and not
                    // any item.
                    this.listener = BannersClickListener(this@PublicationsHubAdapter)
                }
            }
            24 -> {
                FeaturedPublicationsHeaderView(parent.context, null).apply {
                    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
            20 -> {
                // Same view class as type 1, but built with the extra true argument.
                PublicationsFeaturedView(parent.context, null, true).apply {
                    itemsRecycler.isNestedScrollingEnabled = false
                }
            }
            // An empty container; binding fills it with the ad view.
            25 -> AdWrapper(parent.context)
            27 -> {
                DalraVanBannerView(parent.context).apply {
                    val layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )

                    // 16dp converted to pixels, used as the left and right margins.
                    val margin = context.dpToPx(16).toInt()

                    layoutParams.setMargins(margin, 0, margin, 0)

                    setLayoutParams(layoutParams)
                }
            }
            28 -> HotspotBannerView(parent.context)

            29 -> PuzzlesRowView(parent.context)

            else -> {
                PublicationsHeaderView(parent.context, null).apply {
                    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
        }
        // Every view shares one holder class. Binding dispatches on the item's class, so an item
        // whose type number maps to a different view fails at the cast in onBindViewHolder.
        return GroupViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder as GroupViewHolder) {
            when (val item = getItem(position)) {
                is HubItemView.FeaturedPublications -> {
                    (itemView as PublicationsFeaturedView).apply {
                        this.idObject = item.filter
                        this.haveIssues = item.haveIssues
                        // A null pendingCid becomes an empty string. The saved state for this
                        // filter is passed in so the inner list can restore its scroll.
                        bindItems(item.items.toHubItemViewPublications(), viewModel.pendingCid.orEmpty(), recyclerStates[item.filter], item.filter.mode)
                    }
                }
                is HubItemView.PublicationsSection -> {
                    (itemView as PublicationsSectionView).apply {
                        this.idObject = item.filter
                        this.haveIssues = item.filter.cid != null || item.haveIssues
                        // Favorites mode is treated as a linked service, just like a filter path
                        // with the linked_service. prefix.
                        this.linkedService = item.filter.path.startsWith("linked_service.") || item.filter.mode == NewspaperFilter.FilterMode.Favorites
                        bindItems(item.items.toHubItemViewPublications(), viewModel.pendingCid.orEmpty(), recyclerStates[item.filter], item.filter.mode)
                    }
                }
                is HubItemView.Filters -> {
                    (itemView as FilterButtonsView).apply {
                        setFilters(item.items)
                        // A fresh listener object is assigned on every bind.
                        listener = FilterButtonsListener(this@PublicationsHubAdapter)
                    }
                }
                is HubItemView.Categories -> {
                    (itemView as CategoriesView).apply {
                        listener = CategorySelectListener(this@PublicationsHubAdapter)
                        // The highlighted category comes from the view model's local store, not
                        // from the item.
                        showCategories(viewModel.localStore.selectedCategory, item.items)
                    }
                }
                is HubItemView.PublicationsHeader -> {
                    (itemView as PublicationsHeaderView).apply {
                        bindHeader(item.title, item.needShowSeeAll, item.new, item.standout, item.description)
                        listener = PublicationsHeaderListener(this@PublicationsHubAdapter, item)
                    }
                }
                is HubItemView.FeaturedPublicationsHeader -> {
                    (itemView as FeaturedPublicationsHeaderView).apply headerView@{
                        val title = item.title
                        val featuredTitle = item.featuredTitle
                        val showSeeAll = item.needShowSeeAll

                        val featuredSeectionNameTv = findViewById<TextView>(R.id.featured_section_name)
                        val sectionNameTv = findViewById<TextView>(R.id.section_name)
                        // With an empty title, the featured title moves into the main name field
                        // and the featured label is cleared. For example, title "" with featured
                        // title "Top" shows "Top" as the section name and an empty featured label.
                        if (title.isEmpty()) {
                            featuredSeectionNameTv.text = ""
                            sectionNameTv.text = featuredTitle
                        } else {
                            featuredSeectionNameTv.text = featuredTitle
                            sectionNameTv.text = title
                        }

                        findViewById<View>(R.id.see_all).apply {
                            visibility = if (showSeeAll) View.VISIBLE else View.GONE
                            setOnClickListener(ViewClickHandler(6, this@headerView))
                        }

                        // Replaced on each bind so clicks report the item now shown, not one from
                        // an earlier bind.
                        listener = FeaturedHeaderListener(this@PublicationsHubAdapter, item)
                    }
                }
                is HubItemView.TextHeader -> {
                    (itemView as PublicationsHeaderView).apply {
                        bindHeader(item.firstItem().text)
                    }
                }
                is HubItemView.PublicationsRow -> {
                    (itemView as PublicationsRowView).apply {
                        // Same resource as the split in submitGridItems, so a full row fills every
                        // column.
                        val columnCount = resources.getInteger(R.integer.publications_column_count)

                        linkedService = item.isLinkedService
                        haveIssues = item.haveIssues

                        val availableWidth = this@PublicationsHubAdapter.availableWidth
                        val publications = item.items
                        val pCid = viewModel.pendingCid.orEmpty()

                        // Clears the row before refilling it. The loop below takes ThumbnailView
                        // and Space views from thumbnailViews and spacerViews first, and creates
                        // new ones only when those are empty.
                        recycleChildren()

                        val spacing = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)

                        // Spacing sits only between columns. For example, with a width of 1000,
                        // spacing of 10, 3 columns and no padding: 1000 - 20 = 980, then 980 / 3 =
                        // 326 per cell (integer division), and the height is 326 * 1.29 = 420.
                        val containerWidth = availableWidth - (spacing * (columnCount - 1))
                        scrollPosition = (containerWidth - linearLayout.paddingLeft - linearLayout.paddingRight) / columnCount
                        // cover height relative to its width
                        itemHeight = (scrollPosition * 1.29f).toInt()

                        // The head of thumbnailViews is reused and removed; a newly created
                        // thumbnail is recorded in pendingViews.
                        publications.forEachIndexed { index, item ->
                            val thumbnail = (thumbnailViews.firstOrNull() as ThumbnailView?)?.also { thumbnailViews.removeAt(0) } ?: ThumbnailView(context, null).apply {
                                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                pendingViews.add(this)
                            }
                            thumbnail.applyFormatInfo(item)

                            // Cell width and height both come from the calculation above, so all
                            // covers in a row share one size.
                            thumbnail.bindModel(CoverCell(item.newspaper, subscription, pCid, scrollPosition, itemHeight, haveIssues, false, linkedService))

                            linearLayout.addView(thumbnail)

                            // n covers get n - 1 spacers, which matches the (columnCount - 1) gaps
                            // taken out of the width.
                            if (index != publications.size - 1) {
                                val space = spacerViews.firstOrNull()?.also { spacerViews.removeAt(0) } ?: Space(context).apply {
                                    layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0f)
                                    cachedViews.add(this)
                                }

                                // Width is set again even on a reused spacer, because it may carry
                                // an older spacing.
                                space.layoutParams = (space.layoutParams as LinearLayout.LayoutParams).apply { width = spacing }

                                linearLayout.addView(space)
                            }
                        }

                        // Bar height is measured from the first publication only, using the
                        // compact form when the title shows without date or download. An empty row
                        // measures with false. The row height is this bar plus its top margin plus
                        // the cover height.
                        val titleHeight = ThumbnailView.ControlBarSizer.measure(context, publications.firstOrNull()?.let { it.showTitle && !it.showDate && !it.showDownload } ?: false) + context.resources.getDimensionPixelOffset(R.dimen.thumbnail_control_bar_top_margin)
                        linearLayout.layoutParams.height = titleHeight + itemHeight
                    }
                }
                is HubItemView.Books -> {
                    (itemView as BooksRowView).apply {
                        // Book cells use fixed dimensions from resources, unlike publication rows,
                        // which are sized from availableWidth.
                        val height = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_height)
                        val width = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width)

                        idObject = item.filter

                        // Saved state for this filter is passed so the book list can restore its
                        // scroll.
                        showBooks(Point(width, height), item.items, item.standout, HomeFeedHandler(11, this@PublicationsHubAdapter)::invoke, recyclerStates[item.filter])

                        // The load-more listener holds this item, so it is replaced on each bind.
                        booksRowListener = BooksLoadMoreListener(item, this@PublicationsHubAdapter)
                    }
                }
                is HubItemView.Puzzles -> {
                    (itemView as PuzzlesRowView).apply {
                        val publications = item.items
                        // A new adapter is built, filled and attached on every bind, so nothing
                        // from the previous puzzle item stays.
                        val issueListener = PuzzleIssueHandler(PuzzleClickHandler(4, this@PublicationsHubAdapter))
                        val max = this.resources.getDimensionPixelSize(R.dimen.game_cell_max_width)
                        val adapter = PuzzleListAdapter(issueListener, spanCount = max)
                        adapter.submitList(publications)
                        setAdapter(adapter)
                    }
                }
                is HubItemView.BannerSection -> {
                    (itemView as BannersView).apply bannersView@{
                        setNestedScrollingEnabled(false)

                        // A new adapter is made per bind, and its publicationsView wraps this
                        // BannersView.
                        val adapter = BannerAdapter(item.items).apply {
                            publicationsView = BannersHolder(this@bannersView)
                        }

                        setAdapter(adapter)
                    }
                }
                is HubItemView.AdBanner -> {
                    (itemView as ViewGroup).apply {
                        // The recycled container is emptied first so it never shows the previous
                        // ad next to the new one.
                        removeAllViews()
                        addView(advertisementViewBuilder.createView(context, item.adItem))
                    }
                }
                is HubItemView.FeaturedContentRow -> {
                    (itemView as PublicationsFeaturedView).apply {
                        this.idObject = item.filter
                        this.haveIssues = item.haveIssues
                        bindItems(item.items.toHubItemView(), viewModel.pendingCid.orEmpty(), recyclerStates[item.filter], item.filter.mode)
                    }
                }
                is HubItemView.DalraVan -> {
                    (itemView as DalraVanBannerView).apply {
                        // The tablet style is chosen only when DeviceInfo reports a tablet;
                        // otherwise the default style is used.
                        applyConfiguration(
                            item.dalraVanConfigurationItem,
                            if (DeviceInfo.isTablet()) {
                                DalraVanBannerView.Style.TABLET_CATALOG
                            } else {
                                DalraVanBannerView.Style.DEFAULT
                            }
                        )
                    }
                }
                else -> Unit
            }
        }
    }

    /**
     * Runs before a holder is reused. Only section views and book rows save their inner-list state
     * here, keyed by their filter; rows hand back their children.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        with(holder as GroupViewHolder) {
            super.onViewRecycled(this)
            when (group) {
                is PublicationsSectionView -> {
                    group.apply {
                        // Nothing is saved when idObject is null. The subscription is then cleared
                        // so the reused view does not keep it.
                        idObject?.let { recyclerStates[it] = recyclerState }
                        subscription.clear()
                    }
                }
                is PublicationsRowView -> {
                    // Clears the row's cells, as binding does, before the view is reused for
                    // another row.
                    group.recycleChildren()
                }
                is BooksRowView -> {
                    group.apply {
                        idObject?.let { recyclerStates[it] = recyclerState }
                        // The saved state comes first and then the disposables are cleared, as for
                        // sections.
                        disposables.clear()
                    }
                }
            }
        }
    }

    /**
     * Holds the view typed as ViewGroup so recycling can branch on its class; group and itemView
     * are the same object.
     */
    class GroupViewHolder(val group: ViewGroup) : RecyclerView.ViewHolder(group)
}
