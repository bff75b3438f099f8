package com.evsanor.pressreader.android.core.catalog

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import app.di5.AppContainer
import catalog3.Category
import catalog3.Country
import catalog3.Language

data class NewspaperFilter(
    @JvmField var mode: FilterMode,
    @JvmField var title: String,
    var sort: SortOrder,
    @set:JvmName("setPathValue") var path: String = "",
    val maxCount: Int = 0,
    @JvmField
    var type: Publication2.PublicationType? = null,
    @JvmField var country: Country? = null,
    var region: Category? = null,
    @JvmField var language: Language? = null,
    @JvmField var category: Category? = null,
    val group: String? = null,
    var groupData: Boolean = false,
    @JvmField
    var filterKeyword: String? = null,
    @JvmField var cid: String? = null,
    var parentItem: Publication2? = null,
    var skipSupplements: Boolean = false,
    var filterSupplements: Boolean = false,
    var skipSupplementsSelection: Boolean = false,
    val index: Int = 0,
    val expectedCount: Int = 0,
    var addSupplementCount: Boolean = false,
    var titleCategory: String? = null,
    var allowDisplayFilterPanel: Boolean = true,
    var fillCountries: Boolean = false,
    val skipCount: Int? = null,
    var cidList: List<String> = emptyList(),
    @JvmField var columns: List<String> = emptyList(),
    @JvmField var services: List<Service> = emptyList(),
    var featuredByHotSpotCidList: List<String> = emptyList(),
    val section: Category? = null,
    var parentForEditions: Publication2? = null,
    var booksFilter: BooksFilter? = null
) : Parcelable, Cloneable {

    /**
     * Title and sort come from the mode, and init then fills in the path.
     */
    constructor(mode: FilterMode) : this(mode, titleFor(mode), sortFor(mode))

    /** One cid in cid, or several in cids (the cid list), for the given services. */
    constructor(mode: FilterMode, title: String, sort: SortOrder, cid: String?, cids: List<String>, services: List<Service>) :
        this(mode, title, sort, cid = cid, cidList = cids, services = services)

    // Set by the hub: only the main titles and main categories, and the titles of the featured
    // documents shown by the hotspot filter.
    var mainOnly: Boolean = false

    /** Every title (the old store screens build a filter this way, then set its fields). */
    constructor() : this(FilterMode.All)

    // The old store screens' page state, set and read as fields (C/LocalStore, localstore/*, NewOrder).
    @JvmField var showAll: Boolean = false
    @JvmField var groupItems: Boolean = false
    @JvmField var includeHidden: Boolean = false
    @JvmField var fromLocalStore: Boolean = false
    @JvmField var detailed: Boolean = false
    @JvmField var offset: Int = 0
    /** The page size (0: no limit). */
    @JvmField var limit: Int = 0
    /** The issue to open once the store shows this filter's page. */
    @JvmField var issueCid: String? = null
    @JvmField var parentTitle: String? = null
    @JvmField var source: Source? = null
    @JvmField var sourceName: String? = null
    /** The region and publisher the page lists (rows of another region or publisher show theirs). */
    @JvmField var regionFilter: Category? = null
    @JvmField var publisherFilter: Category? = null
    /** The order the detailed list shows (the user's sort), and the order its adapter last sorted by. */
    @JvmField var sortType: SortOrder = sort
    @JvmField var sortOrder: SortOrder? = sort

    fun isSearch(): Boolean = !filterKeyword.isNullOrEmpty()

    fun showSupplements(): Boolean = !skipSupplements

    /** Where the page's titles come from; its name becomes the page title when showAsTitle is set. */
    class Source(@JvmField val name: String, @JvmField val showAsTitle: Boolean)

    /** How the library lists its titles (the old screens' recently-ordered library: LibrarySort.Recently). */
    @JvmField var librarySort: LibrarySort? = null

    /** The query's order (its key goes to the books search); none or DEFAULT: the server's default order. */
    @JvmField var order: CatalogQuery.Order? = null
    /** Set when only the title of exactly cid is wanted, even while a keyword is set. */
    var isStrict: Boolean = false
    var mainCategoriesOnly: Boolean = false
    var featuredTitles: List<String> = emptyList()
    /** Limits the query to these kinds of content (none: every kind). */
    var types: List<app.database.ContentType> = emptyList()

    /** The publication type the filter asks for (type). */
    var publicationType: Publication2.PublicationType?
        get() = type
        set(value) { type = value }

    /** The publications (cids) the filter is limited to (cidList). */
    val publicationIds: List<String> get() = cidList

    /** The sub-categories a sub-category screen lists under the filter's category (none: a plain category). */
    var subcategories: List<Category> = emptyList()

    /** The cids the featured-by-hotspot order puts first: the sort's second key. */
    val secondarySort: List<String> get() = featuredByHotSpotCidList

    /** Limits the query to one kind of edition (the online editions row of the hub). */
    var editionType: Publication2.EditionType? = null

    /** The search text of a publications search (the filter's keyword). */
    var searchText: String?
        get() = filterKeyword
        set(value) { filterKeyword = value }

    /** The search text typed by the user: the keyword the catalog query filters titles by. */
    var query: String?
        get() = filterKeyword
        set(value) { filterKeyword = value }

    /**
     * Runs after every constructor, so for these five modes any path passed in is always replaced;
     * other modes keep the given path, which is empty by default.
     */
    init {
        when (mode) {
            FilterMode.Favorites -> {
                path = "favorites"
            }
            FilterMode.Free -> {
                path = "free"
            }
            FilterMode.Recently -> {
                path = "recently_read"
            }
            FilterMode.Featured -> {
                path = "featured"
            }
            FilterMode.FeaturedByHotSpot -> {
                path = "featured_by"
            }
            else -> {}
        }
    }

    /**
     * Null rather than an empty array when no services are set.
     */
    val serviceIds: Array<Long>?
        get() {
            return services.let {
                if (it.isNotEmpty()) {
                    return it.map { it.serviceId }.toTypedArray()
                } else {
                    null
                }
            }
        }

    fun setServices(service: Service) {
        services = listOf(service)
    }

    fun setService(service: Service) = setServices(service)

    // The setter forms the hub's filter steps call.
    fun setTitle(title: String) {
        this.title = title
    }

    fun setPath(path: String) {
        this.path = path
    }

    // The path also serves as the filter's id and key (e.g. "category.12", "books.null").
    fun setId(id: String) {
        this.path = id
    }

    val key: String get() = path

    /** Replaces the path, which names this filter's results (e.g. "category.12", "books.null"). */
    fun updatePath(path: String) {
        this.path = path
    }

    fun setColumns(ss: Array<String>) {
        columns = ss.toList()
    }

    /**
     * super.clone() copies fields shallowly; only these four lists get new copies, while country,
     * parentItem, booksFilter and the other references stay shared with the original.
     */
    public override fun clone(): NewspaperFilter {
        val cloned = super.clone() as NewspaperFilter
        cloned.services = cloned.services.toList()
        cloned.cidList = cloned.cidList.toList()
        cloned.columns = cloned.columns.toList()
        cloned.featuredByHotSpotCidList = cloned.featuredByHotSpotCidList.toList()

        return cloned
    }

    // The filter is parcelled as its Gson JSON form.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewspaperFilter> {
        override fun createFromParcel(parcel: Parcel): NewspaperFilter {
            val jsonString = parcel.readString()
            val gson = Gson()
            return gson.fromJson(jsonString, NewspaperFilter::class.java)
        }

        override fun newArray(size: Int): Array<NewspaperFilter?> {
            return arrayOfNulls(size)
        }

        /**
         * Modes without their own title, such as All or Featured, fall back to R.string.all; the
         * text is resolved when the filter is built.
         */
        private fun titleFor(mode: FilterMode): String {
            var nameResId = R.string.all
            when (mode) {
                FilterMode.Favorites -> {
                    nameResId = R.string.my_publications
                }
                FilterMode.Free -> {
                    nameResId = R.string.top_free
                }
                FilterMode.Recently -> {
                    nameResId = R.string.recently_read
                }
                else -> {}
            }

            return AppContainer.getInstance().appContext.getString(nameResId)
        }

        /**
         * Only Featured gets a fixed order; every other mode, FeaturedByHotSpot included, starts
         * from the user's default sort.
         */
        private fun sortFor(mode: FilterMode): SortOrder {
            val sort: SortOrder

            if (mode == FilterMode.Featured) {
                sort = SortOrder.FeaturedOrder
            } else {
                sort = AppContainer.getInstance().userSettings.defaultSort
            }

            return sort
        }

    }

    data class BooksFilter(
        val type: BooksFilterType,
        val categoryId: Int? = null,
        val contributorRole: String? = null,
        val contributorId: Int? = null,
        val seriesId: Int? = null,
        val publisherId: Int? = null
    ) {
        /** The language of the publisher's books; a books search names a publisher only with it. */
        var language: String? = null
        /** The book type (e-book, audiobook) the books are limited to. */
        var typeId: Int? = null

        /**
         * Built once at construction, and null fields print as "null": BooksFilter(ALL) gives
         * "type=ALL.contributionRole=null.contributionId=null.seriesId=null.categoryId=null.publisherId=null".
         */
        val summary: String =
            "type=${type.name}.contributionRole=$contributorRole.contributionId=$contributorId.seriesId=$seriesId.categoryId=$categoryId.publisherId=$publisherId"

        enum class BooksFilterType {
            FEATURED,
            NEWS_RELEASES,
            JUST_ADDED,
            ALL;

            companion object
        }
    }

    enum class LibrarySort {
        Recently
    }

    enum class FilterMode {
        All,
        TodayEditions,
        Favorites,
        Free,
        Recently,
        Featured,
        FeaturedByHotSpot,
        LinkedService,
        LatestTorteNex,
        Downloaded
    }

    enum class SortOrder {
        Title,
        Rate,
        Date,
        FeaturedOrder,
        FeaturedByHotSpotOrder,
        Order
    }
}
