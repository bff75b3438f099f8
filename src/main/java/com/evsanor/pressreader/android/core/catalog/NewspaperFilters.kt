/*
 * Builds NewspaperFilter instances for the catalog's views and sorts category and publication
 * lists. Each factory constructs a filter from a mode, a title read from string resources and a
 * sort order, then sets path, type and other fields in an apply block. The puzzle and books
 * factories start from createAllFilter and override its type, title and path. The sort helpers
 * return new sorted lists and leave the input untouched. sortPublicationsWithDefault reaches
 * sortPublications with an empty weekly features list. The short-named functions at the end only
 * delegate to these factories.
 */
package com.evsanor.pressreader.android.core.catalog

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.BooksFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.FilterMode
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.SortOrder
import com.evsanor.pressreader.android.core.catalog.Publication2.PublicationType
import catalog3.Category
import catalog3.CategoryOrderComparator
import catalog3.FunctionComparator
import catalog3.Language
import catalog3.MultiFunction
import app.di5.AppContainer
import app.database.NewspaperDao

/**
 * The catalog's filter factories and sorting helpers, called as NewspaperFilters.x() from Kotlin and Java.
 */
object NewspaperFilters {

/**
 * Creates filter to retrieve and show all the issues for whole catalog.
 */
@JvmStatic fun createAllFilter(): NewspaperFilter {
    // The sort comes from the stored user setting at call time, so filters built before and after
    // the user changes that setting can differ.
    val appContext = AppContainer.instance.appContext
    return NewspaperFilter(
        mode = FilterMode.All,
        title = appContext.getString(R.string.all),
        sort = AppContainer.instance.userSettings.newspaperSortType
    ).apply {
        path = "all"
        skipSupplements = true
        skipSupplementsSelection = true

        // Among the base factories only this one sets addSupplementCount. The puzzle and books
        // filters also carry it because they start from createAllFilter.
        addSupplementCount = true

        setColumns(NewspaperDao.columns)
        groupData = true
    }
}

/**
 * @see{[createAllFilter]}
 */
@JvmStatic fun createFavoritesFilter(services: ArrayList<Service>): NewspaperFilter {
    val appContext = AppContainer.instance.appContext
    return NewspaperFilter(
        mode = FilterMode.Favorites,
        title = appContext.getString(R.string.my_publications),
        sort = AppContainer.instance.userSettings.newspaperSortType
    ).apply {
        path = "favorites"
        skipSupplements = true
        skipSupplementsSelection = true

        setColumns(NewspaperDao.columns)
        groupData = true

        this.services = services
    }
}

/**
 * Creates filter to show the user's publications.
 */
@JvmStatic fun createMyPublicationsFilter(sort: SortOrder): NewspaperFilter {
    // Unlike createFavoritesFilter, this sets no path, columns, grouping or services, and it uses
    // the caller's sort instead of the user setting.
    return NewspaperFilter(
        mode = FilterMode.Favorites,
        title = AppContainer.instance.appContext.getString(R.string.my_publications),
        sort = sort
    )
}

/**
 * Creates filter to show all magazines.
 */
@JvmStatic fun createTopMagazinesFilter(sort: SortOrder): NewspaperFilter {
    // Same mode as the all filter, narrowed by type, but without its path, column and supplement
    // settings.
    return NewspaperFilter(
        mode = FilterMode.All,
        title = AppContainer.instance.appContext.getString(R.string.top_magazines),
        sort = sort,
        type = PublicationType.Magazine
    )
}

/**
 * Creates filter to show all newspapers.
 */
@JvmStatic fun createTopNewspapersFilter(sort: SortOrder): NewspaperFilter {
    return NewspaperFilter(
        mode = FilterMode.All,
        title = AppContainer.instance.appContext.getString(R.string.top_newspapers),
        sort = sort,
        type = PublicationType.Newspaper
    )
}

/**
 * Creates filter to show puzzles.
 */
@JvmStatic fun createPuzzlesFilter(): NewspaperFilter {
    // Inherits every setting from createAllFilter, including the user's sort setting, and then
    // replaces only type, title and path.
    return createAllFilter()
        .apply {
            type = PublicationType.Puzzle
            title = AppContainer.instance.appContext.getString(R.string.puzzles)
            path = "puzzles"
        }
}

/**
 * Creates filter to show newspapers for one category.
 */
@JvmStatic fun createCategoryFilter(category: Category, sort: SortOrder): NewspaperFilter {
    return NewspaperFilter(
        title = category.displayName,
        sort = sort,
        mode = FilterMode.All
    ).apply {
        this.category = category

        // The path is built from the category id, so an id of 42 gives "category.42".
        updatePath("category." + category.id)
    }
}

/**
 * Creates filter to get all the books.
 */
@JvmStatic fun createBooksFilter(
    placeholder: String? = null,
    booksFilter: BooksFilter? = null,
    language: String? = null
): NewspaperFilter {
    return createAllFilter().apply {
        type = PublicationType.Book
        this.title =
            placeholder ?: AppContainer.instance.appContext.getString(R.string.books)
        // With a null booksFilter the safe call yields null and string concatenation produces
        // "books.null". A missing books filter therefore still yields a fixed, distinct path.
        updatePath("books." + booksFilter?.summary)
        this.booksFilter = booksFilter
        if (language != null) {
            // The same code is used for both Language arguments. A null language leaves the
            // filter's language as it was.
            this.language = Language(language, language)
        }
    }
}

/**
 * Moves up to six publications whose section name matches [query] to the front of the list.
 */
@JvmStatic fun prioritizeMatching(query: String?, list: List<Publication2>) : MutableList<Publication2> {
    // Shadows the parameter with a copy, so the caller's list is never reordered.
    val list = list.toMutableList()
    val items = mutableListOf<Publication2>()
    // Scans in list order and stops after six matches, so with ten matches only the first six
    // move. A null query equals no name and leaves the order unchanged. A null sectionName becomes
    // "", which matches only an empty query.
    for (item in list) {
        if (items.size == 6)
            break
        val name = item.sectionName.orEmpty()
        if (name.equals(query, ignoreCase = true)) {
            items.add(item)
        }
    }

    if (items.isNotEmpty()) {
        // The matches are moved to the front in their original relative order. For example, [A,
        // B*, C, D*] becomes [B, D, A, C].
        list.removeAll(items)
        list.addAll(0, items)
    }
    return list
}

@JvmStatic fun sortCategories(list:List<Category>, sort: SortOrder): List<Category> {
    // Order uses CategoryOrderComparator with displayName as the tie-break. Every other sort order
    // compares displayName alone, and compareValues puts null names first.
    return when (sort) {
        SortOrder.Order -> list.sortedWith(CategoryOrderComparator().then(Comparator { o1, o2 ->
            compareValues(
                o1.displayName,
                o2.displayName
            )
        }))
        else -> list.sortedWith(Comparator { o1, o2 -> compareValues(o1.displayName, o2.displayName) })
    }
}

@JvmStatic fun sortPublications(
    list: List<Publication2>,
    sort: SortOrder,
    weeklyFeaturesList: List<String>
): List<Publication2> {
    // sortedWith is stable, so elements with equal keys keep their input order. Date compares the
    // arguments reversed, giving newest first. Order compares fileSize ascending. The when has no
    // else branch, so a new SortOrder value needs a branch here.
    return when (sort) {
        SortOrder.Title -> list.sortedWith(Comparator { o1, o2 -> compareValues(o1.sortTitle, o2.sortTitle) })
        // Orders by issueCount descending, then by title ascending. For example, (B, 5), (Z, 9),
        // (A, 9) sorts to A, Z, B.
        SortOrder.Rate -> list.sortedWith(
            Comparator<Publication2> { o1, o2 -> compareValues(o2.issueCount, o1.issueCount) }
                .thenComparator { o1, o2 -> compareValues(o1.title, o2.title) })
        SortOrder.FeaturedOrder -> list.sortedWith(Comparator { o1, o2 -> compareValues(o1.sequence, o2.sequence) })
        SortOrder.Order -> list.sortedWith(Comparator { o1, o2 -> compareValues(o1.fileSize, o2.fileSize) })
        SortOrder.Date -> list.sortedWith(Comparator { o1, o2 -> compareValues(o2.issueDate, o1.issueDate) })
        // This is the only branch that reads weeklyFeaturesList.
        SortOrder.FeaturedByHotSpotOrder -> list.sortedWith(
            FunctionComparator(
                MultiFunction(
                    0,
                    weeklyFeaturesList
                )
            )
        )
    }
}

@JvmStatic fun sortPublicationsWithDefault(
    list: List<Publication2>,
    sort: SortOrder = SortOrder.Rate,
): List<Publication2> {
    // Passes an empty weekly features list, which only the FeaturedByHotSpotOrder branch reads.
    return sortPublications(list, sort, listOf())
}

/** Sorts by [sort] (Rate when null); the Int is the default-argument mask that callers pass. */
@JvmStatic fun sortPublicationsWithDefault(list: List<Publication2>, sort: SortOrder?, mask: Int): List<Publication2> =
    sortPublicationsWithDefault(list, sort ?: SortOrder.Rate)

/** Java form of [createBooksFilter] with the default-argument mask; null values take their defaults. */
@JvmStatic fun createBooksFilter(placeholder: String?, booksFilter: BooksFilter?, language: String?, mask: Int): NewspaperFilter =
    createBooksFilter(placeholder, booksFilter, language)

// Other names that callers use for the filters above.
@JvmStatic fun createDefault(): NewspaperFilter = createAllFilter()
@JvmStatic fun createDefaultFilter(): NewspaperFilter = createAllFilter()
@JvmStatic fun createFilter(): NewspaperFilter = createAllFilter()
@JvmStatic fun create(): NewspaperFilter = createAllFilter()
@JvmStatic fun defaultFilter(): NewspaperFilter = createAllFilter()
@JvmStatic fun newInstance(): NewspaperFilter = createAllFilter()
@JvmStatic fun catalogFilter(): NewspaperFilter = createAllFilter()
/**
 * Both books aliases use all defaults: the title comes from R.string.books and the path is
 * "books.null".
 */
@JvmStatic fun books(): NewspaperFilter = createBooksFilter()
@JvmStatic fun booksFilter(): NewspaperFilter = createBooksFilter()
@JvmStatic fun puzzles(): NewspaperFilter = createPuzzlesFilter()
@JvmStatic fun forCategory(category: Category, sort: SortOrder): NewspaperFilter = createCategoryFilter(category, sort)
@JvmStatic fun myPublications(sort: SortOrder): NewspaperFilter = createMyPublicationsFilter(sort)
@JvmStatic fun forLibrary(sort: SortOrder): NewspaperFilter = createMyPublicationsFilter(sort)
@JvmStatic fun topMagazines(sort: SortOrder): NewspaperFilter = createTopMagazinesFilter(sort)
@JvmStatic fun forMagazines(sort: SortOrder): NewspaperFilter = createTopMagazinesFilter(sort)
@JvmStatic fun topNewspapers(sort: SortOrder): NewspaperFilter = createTopNewspapersFilter(sort)
@JvmStatic fun forNewspapers(sort: SortOrder): NewspaperFilter = createTopNewspapersFilter(sort)
/** Bundles of newspapers (primary) and of magazines (secondary). */
@JvmStatic fun createPrimaryFilter(sort: SortOrder): NewspaperFilter = createTopNewspapersFilter(sort)
@JvmStatic fun createSecondaryFilter(sort: SortOrder): NewspaperFilter = createTopMagazinesFilter(sort)
}
