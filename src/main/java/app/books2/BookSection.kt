/*
 * Models the sections a book list is built from. Each variant carries a list of book items, an
 * optional title and a newspaper filter, and some variants add the category, contributor or series
 * they belong to. The url property simply returns title, so any variant built with a null title
 * has a null url.
 */
package app.books2

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import config.DalraVanConfiguration

/**
 * Sealed, so a when over a section must cover all eight nested variants declared below.
 */
sealed class BookSection(
    val books: List<BookItem>,
    val title: String?,
    val filter: NewspaperFilter
) {
    /** The next page's continuation token, which every builder of a section passes as [title]. */
    val url: String? get() = title

    class CategoryBooksSection(val category: BookCategory, categoryBooks: List<BookItem>, title: String?, filter: NewspaperFilter) : BookSection(categoryBooks, title, filter)
    /**
     * Search results hold only the configuration item: the base fields are fixed to an empty list,
     * a null title and the filter from createAllFilter, so url is null as well.
     */
    class SearchResultSection(val item: DalraVanConfiguration) : BookSection(emptyList(), null, NewspaperFilters.createAllFilter())
    class PlainSection(list: List<BookItem>, title: String?, filter: NewspaperFilter) : BookSection(list, title, filter)
    class CategorySection(list: List<BookItem>, title: String?, filter: NewspaperFilter) : BookSection(list, title, filter)
    class ContributorSection(val contributor: BookContributor, list: List<BookItem>, title: String?, filter: NewspaperFilter) : BookSection(list, title, filter)
    class CategoryListSection(val category: BookCategory, list: List<BookItem>, title: String?, filter: NewspaperFilter) : BookSection(list, title, filter)
    class PublisherSection(val publisher: BookSeries, list: List<BookItem>, title: String?, filter: NewspaperFilter) : BookSection(list, title, filter)
    class EmptyListSection(list: List<BookItem>, title: String?, filter: NewspaperFilter) : BookSection(list, title, filter)
}
