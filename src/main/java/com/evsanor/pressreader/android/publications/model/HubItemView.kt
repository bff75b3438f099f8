package com.evsanor.pressreader.android.publications.model

import ads.AdUnit
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import config.DalraVanConfiguration

/**
 * One row or cell of the publications lists (the hub, search results, details, home). [type] is
 * the adapters' view type: 4 a publication cover, 14 the auto-download header, 15 the service
 * selection header, 16 the loading cell, 17 the calendar cell, 21 to 23 and 26 the other covers,
 * 25 the sorting row, 27 the co-branding banner; the hub rows take the values PublicationsHubAdapter builds their
 * views for (1 featured, 2 section, 3 row, 6 filters, 7 categories, 13 books, 18 banners, 20 featured content,
 * 24 featured header, 25 ad, 28 hotspot banner, 29 puzzles; any other value a header).
 */
abstract class HubItemView(@JvmField val type: Int) {

    /**
     * The hub items this view shows, in order.
     */
    abstract val items: List<HubItem>

    open fun firstItem(): HubItem = items.first()

    /**
     * True when both views stand for the same entry (the same kind of row, for the same filter or
     * the same items), whatever their contents.
     */
    open fun equalsByIds(other: HubItemView): Boolean =
        javaClass == other.javaClass && type == other.type && items == other.items

    /**
     * A row that belongs to a publications filter; rows of the same filter are the same entry.
     */
    abstract class FilterRow(type: Int) : HubItemView(type) {
        abstract val filter: NewspaperFilter

        override fun equalsByIds(other: HubItemView): Boolean =
            other is FilterRow && javaClass == other.javaClass && filter == other.filter
    }

    data class Publication(val item: HubItem.Newspaper) : HubItemView(4) {
        override val items: List<HubItem.Newspaper> get() = listOf(item)
        override fun firstItem(): HubItem.Newspaper = item
        override fun equalsByIds(other: HubItemView): Boolean =
            other is Publication && item.newspaper.cid == other.item.newspaper.cid &&
                item.newspaper.issueDate == other.item.newspaper.issueDate
    }

    data class PublicationsHeader(
        val filterModel: HubItem.NewspaperFilter,
        val title: String,
        val needShowSeeAll: Boolean,
        val new: Boolean,
        val standout: Boolean,
        val description: String = ""
    ) : HubItemView(8) {
        override val items: List<HubItem.NewspaperFilter> get() = listOf(filterModel)
        override fun firstItem(): HubItem.NewspaperFilter = filterModel
    }

    data class FeaturedPublicationsHeader(
        val filterModel: HubItem.NewspaperFilter,
        val title: String,
        val featuredTitle: String,
        val needShowSeeAll: Boolean
    ) : HubItemView(24) {
        override val items: List<HubItem.NewspaperFilter> get() = listOf(filterModel)
        override fun firstItem(): HubItem.NewspaperFilter = filterModel
    }

    data class PublicationsGrid(
        override val items: List<HubItem.Newspaper>,
        val haveIssues: Boolean,
        override val filter: NewspaperFilter
    ) : FilterRow(9)

    data class PublicationsRow(
        override val items: List<HubItem.Newspaper>,
        val haveIssues: Boolean,
        val isLinkedService: Boolean
    ) : HubItemView(3)

    data class PublicationsSection(
        override val items: List<HubItem.Newspaper>,
        val haveIssues: Boolean,
        override val filter: NewspaperFilter
    ) : FilterRow(2)

    data class FeaturedPublications(
        override val items: List<HubItem.Newspaper>,
        val haveIssues: Boolean,
        override val filter: NewspaperFilter
    ) : FilterRow(1)

    data class FeaturedContentRow(
        override val items: List<HubItem.FeaturedContent>,
        val haveIssues: Boolean,
        override val filter: NewspaperFilter
    ) : FilterRow(20)

    data class Filters(override val items: List<HubItem.Filter>) : HubItemView(6)

    data class Categories(override val items: List<HubItem.Category>) : HubItemView(7)

    data class TextHeader(val item: HubItem.Text) : HubItemView(0) {
        override val items: List<HubItem.Text> get() = listOf(item)
        override fun firstItem(): HubItem.Text = item
    }

    /**
     * A books row; [continuationToken] is the next page's token, so a row with one can load more.
     */
    data class Books(
        override val items: List<HubItem>,
        override val filter: NewspaperFilter,
        val continuationToken: String?,
        val standout: Boolean
    ) : FilterRow(13) {
        val hasToLoadMore: Boolean get() = continuationToken != null
    }

    data class Puzzles(override val items: List<HubItem.Puzzle>) : HubItemView(29)

    data class BannerSection(override val items: List<HubItem>) : HubItemView(18)

    data class AdBanner(val adItem: AdUnit) : HubItemView(25) {
        override val items: List<HubItem> get() = listOf(HubItem.AdBanner)
    }

    class HotspotBanner : HubItemView(28) {
        override val items: List<HubItem> get() = emptyList()
        override fun equals(other: Any?) = other is HotspotBanner
        override fun hashCode() = type
    }

    data class DalraVan(val dalraVanConfigurationItem: DalraVanConfiguration) : HubItemView(27) {
        override val items: List<HubItem> get() = listOf(HubItem.DalraVan)
    }

    /**
     * A cell of the featured-content row: a featured publication, a document, or a placeholder.
     */
    abstract class FeaturedContent<T : HubItem>(type: Int, val item: T) : HubItemView(type) {
        override val items: List<T> get() = listOf(item)
        override fun firstItem(): T = item
        override fun equals(other: Any?) = other is FeaturedContent<*> && javaClass == other.javaClass && item == other.item
        override fun hashCode() = item.hashCode()
    }

    class FeaturedContentNewspaper(item: HubItem.Newspaper) : FeaturedContent<HubItem.Newspaper>(21, item)

    class FeaturedContentDocument(item: HubItem.FeaturedDocumentItem) : FeaturedContent<HubItem.FeaturedDocumentItem>(22, item)

    class FeaturedContentPlaceholder : FeaturedContent<HubItem.FeaturedPlaceholder>(23, HubItem.FeaturedPlaceholder)

    data class Book(val item: HubItem.SingleBook) : HubItemView(26) {
        override val items: List<HubItem.SingleBook> get() = listOf(item)
        override fun firstItem(): HubItem.SingleBook = item
    }

    /**
     * The views that stand for one fixed hub item: all instances of a kind are equal.
     */
    abstract class Single(type: Int, private val item: HubItem) : HubItemView(type) {
        override val items: List<HubItem> get() = listOf(item)
        override fun equals(other: Any?) = other != null && javaClass == other.javaClass
        override fun hashCode() = type
    }

    class Loader : Single(16, HubItem.Loader)

    class Sorting : Single(25, HubItem.Sorting)

    class Calendar : Single(17, HubItem.Calendar)

    class ServiceSelectionHeader : Single(15, HubItem.ServiceSelectionHeader)

    class AutoDownloadHeader : Single(14, HubItem.AutoDownloadHeader)
}
