/*
 * Builds the books catalog: the category tab list, the paged book state for each category and the
 * filter state for each category. Each category request goes through createBooksFlow, whose
 * BooksCategoryFlow writes pages and filters back into the two maps held here. That is why the
 * mappers and maps are internal. The tabs come from combining three fixed book lists with the
 * server's category list. Per-category states are created lazily by observePublications and
 * getFilters, and are reset whenever the tab list is rebuilt.
 */
package app.catalog8

import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.flow.first

import app.catalog4.CatalogRepository
import app.categories.BooksCategoryRepository
import app.db.entity.PageEntity
import catalog2.CatalogTopLevelFilterEntity
import app.mapping.CategoryListMapper
import app.mapping.ItemMapper
import app.ui2.ResourceStrings
import com.lanvinix.pressreader.android.domain.model.params.BooksCategoryApiParams
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType.BooksCategory
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine

internal class CatalogBooksDataRepository(
    private val resourcesManager: ResourceStrings,
    private val booksRepository: CatalogRepository,
    internal val bookEntityMapper: ItemMapper,
    internal val catalogTopLevelFilterEntityMapper: CategoryListMapper,
) : BooksCategoryRepository {

    /**
     * combine emits only after all four sources have each emitted once, and rebuilds the whole
     * list on any later emission. A failure in any of the three fixed lists is caught and becomes
     * an empty list. The category source has no catch, so its error ends this flow.
     */
    private val booksCategories: Flow<List<PublicationCategoryEntity>> = combine(
        createBooksFlow(BooksCategory.create(BooksCategoryApiParams.BooksCategory.FEATURED))
            .catch { BooksByCategoriesErrorHandler()(this, it) },
        createBooksFlow(BooksCategory.create(BooksCategoryApiParams.BooksCategory.NEWS_RELEASES))
            .catch { BooksByCategoriesErrorHandler()(this, it) },
        createBooksFlow(BooksCategory.create(BooksCategoryApiParams.BooksCategory.JUST_ADDED))
            .catch { BooksByCategoriesErrorHandler()(this, it) },
        io.reactivex.internal.operators.single.SingleMap(booksRepository.getTopLevelFilters(20)) { filters -> filters.categories }
            .toFlowable()
            .asFlow(),
    ) { featured, newReleases, justAdded, categories ->
        buildList {
            // A fixed tab is listed only when its first page had items. Example: if the new
            // releases request fails, its list is empty, so the tabs are Featured, Just added,
            // then the server categories.
            if (featured.isNotEmpty()) {
                add(
                    PublicationCategoryEntity(
                        resourcesManager.getString(R.string.featured),
                        BooksCategory.create(BooksCategoryApiParams.BooksCategory.FEATURED),
                    )
                )
            }
            if (newReleases.isNotEmpty()) {
                add(
                    PublicationCategoryEntity(
                        resourcesManager.getString(R.string.new_releases),
                        BooksCategory.create(BooksCategoryApiParams.BooksCategory.NEWS_RELEASES),
                    )
                )
            }
            if (justAdded.isNotEmpty()) {
                add(
                    PublicationCategoryEntity(
                        resourcesManager.getString(R.string.just_added),
                        BooksCategory.create(BooksCategoryApiParams.BooksCategory.JUST_ADDED),
                    )
                )
            }
            // Server categories follow the fixed tabs in server order, each as an ALL query for
            // its id. A null name becomes an empty title.
            for (item in categories) {
                add(
                    PublicationCategoryEntity(
                        item.category.name ?: "",
                        BooksCategory(
                            BooksCategoryApiParams(
                                type = BooksCategoryApiParams.BooksCategory.ALL,
                                categoryId = item.category.id,
                                language = null,
                            )
                        ),
                    )
                )
            }
        }.onEach { entity ->
            // Every listed category starts with a fresh, empty books state.
            booksStatesByCategory[entity.type as BooksCategory] = MutableStateFlow(emptyList())
        }
    }

    /**
     * Keyed by category. Entries are created by observePublications, replaced on each tab rebuild
     * and appended to by BooksCategoryCollector.
     */
    internal val booksStatesByCategory: MutableMap<BooksCategory, MutableStateFlow<List<PageEntity>>> = mutableMapOf()

    /**
     * BooksCategoryCollector replaces the value whenever a page carries meta.
     */
    internal val filtersStatesByCategory: MutableMap<BooksCategory, MutableStateFlow<List<CatalogTopLevelFilterEntity>>> = mutableMapOf()

    override fun getBooksFlow() = booksRepository.getBooks().toFlowable().asFlow()

    override fun getCategories(): Flow<List<PublicationCategoryEntity>> = booksCategories

    /**
     * Repeated calls return the same state object until a tab rebuild swaps in a new one; from
     * then on, collectors write into the new object.
     */
    override fun observePublications(category: BooksCategory): MutableStateFlow<List<PageEntity>> =
        booksStatesByCategory.getOrPut(category) { MutableStateFlow(emptyList()) }

    /**
     * Requests one page for the category and takes only the first emission. A failed request turns
     * into an empty list through the error handler.
     */
    override suspend fun fetchBooksCategory(category: BooksCategory): Result<List<PageEntity>> =
        BooksCategoryResultFlow(
            createBooksFlow(category)
                .catch { BooksByCategoriesErrorHandler()(this, it) },
            category,
        ).first()

    /**
     * Filled by BooksCategoryCollector from page meta, and stays empty until a page with meta
     * arrives.
     */
    override fun getFilters(category: BooksCategory): MutableStateFlow<List<CatalogTopLevelFilterEntity>> =
        filtersStatesByCategory.getOrPut(category) { MutableStateFlow(emptyList()) }

    /**
     * Fetches top-level filters and maps them to filter entities without touching any per-category
     * state.
     */
    override fun getFilters(): Flow<List<CatalogTopLevelFilterEntity>> =
        io.reactivex.internal.operators.single.SingleMap(booksRepository.getTopLevelFilters(0)) { catalogTopLevelFilterEntityMapper.mapToCategories(it) }
            .toFlowable()
            .asFlow()

    /**
     * Builds the request from the category's params: the type maps one to one onto a books filter
     * type, and the continuation token and limit select the page. Because the collector writes the
     * token back into those params, calling this again with the same category asks for the
     * following page.
     */
    fun createBooksFlow(category: BooksCategory): BooksCategoryFlow {
        val filterType = category.params.type.let {
            when (it) {
                BooksCategoryApiParams.BooksCategory.FEATURED -> NewspaperFilter.BooksFilter.BooksFilterType.FEATURED
                BooksCategoryApiParams.BooksCategory.JUST_ADDED -> NewspaperFilter.BooksFilter.BooksFilterType.JUST_ADDED
                BooksCategoryApiParams.BooksCategory.NEWS_RELEASES -> NewspaperFilter.BooksFilter.BooksFilterType.NEWS_RELEASES
                BooksCategoryApiParams.BooksCategory.ALL -> NewspaperFilter.BooksFilter.BooksFilterType.ALL
            }
        }

        val filter: NewspaperFilter.BooksFilter =
            NewspaperFilter.BooksFilter(
                type = filterType,
                categoryId = category.params.categoryId,
            )

        val newspaperFilter: NewspaperFilter =
            NewspaperFilters.createBooksFilter(
                language = category.params.language,
                booksFilter = filter,
            )

        // Passing this lets the collector reach the mappers and the state maps.
        return BooksCategoryFlow(
            booksRepository.searchCatalog(
                category.params.continuationToken,
                category.params.limit,
                newspaperFilter,
            ).toFlowable().asFlow(),
            category,
            this,
        )
    }
}
