/*
 * Implements the publications catalog use case over six category repositories. init fetches five
 * of them in order, suspending on each; books are loaded only per category through tryToLoadMore.
 * getState builds one flow per configured section, in configuration order, and wraps them in a
 * PublicationsCombineFlow. tryToLoadMore and observePublications route a category to its
 * repository's paging call or publication flow.
 */
package app.catalog2

import com.lanvinix.pressreader.android.domain.model.params.BooksCategoryApiParams
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.Section
import com.evsanor.pressreader.android.publications.model.Type

import items.ContentItem
import app.catalog2.PublicationsCatalogUseCase
import app.categories.GeneralCategoryRepository
import app.categories.NorviRenCategoryRepository
import app.categories.HomeCategoryRepository
import app.categories.BooksCategoryRepository
import app.categories.FavoriteCategoryRepository
import app.categories.RecommendedCategoryRepository

import app.catalog2.PublicationsCombineFlow
import app.catalog2.CategoryContentFlow

import java.io.Serializable

import kotlinx.coroutines.flow.Flow

import app.ui2.ResourceStrings

internal class PubHubSectionsRepository(
    private val catalogRootRepository: GeneralCategoryRepository,
    private val norviRenRepository: NorviRenCategoryRepository,
    private val featuredRepository: HomeCategoryRepository,
    private val booksRepository: BooksCategoryRepository,
    private val favoriteRepository: FavoriteCategoryRepository,
    private val recommendedRepository: RecommendedCategoryRepository,

    private val sectionFactory: ResourceStrings
) : PublicationsCatalogUseCase {

    /** The strings the section titles are read from. */
    val resourceProvider: ResourceStrings get() = sectionFactory

    /**
     * Read once at construction from the default configuration; its item order sets the order of
     * the flows in getState.
     */
    private val sections: List<Section> = PubHubConfiguration.default.items

    /**
     * Each fetch completes before the next starts, so an exception thrown by one skips the fetches
     * after it.
     */
    override suspend fun init() {
        catalogRootRepository.fetchGeneral()
        norviRenRepository.fetchNorviRen()
        featuredRepository.fetchHome()
        favoriteRepository.fetchFavoriteCategories()
        recommendedRepository.fetchRecommended()
    }

    override fun getState(): PublicationsCombineFlow {
        // Section types without a branch get a flow of one empty list, so the array holds exactly
        // one flow per section and positions match sections.
        val flows: Array<Flow<*>> = sections.map { section ->
            when (section.type) {
                Type.Categories -> catalogRootRepository.observeCategoriesSection()
                Type.CategoryButtons -> catalogRootRepository.observeCategoryButtonsSection()
                Type.TopMagazines -> catalogRootRepository.observeTopMagazinesSection()
                Type.TopNewspapers -> catalogRootRepository.observeTopNewspapersSection()
                Type.NorviRen -> norviRenRepository.observeSection()

                Type.Books -> {
                    // The books section always shows the FEATURED books category, wrapped together
                    // with this use case in a CategoryContentFlow.
                    val category = PublicationCategoryType.BooksCategory.create(BooksCategoryApiParams.BooksCategory.FEATURED)
                    CategoryContentFlow(booksRepository.observePublications(category), this@PubHubSectionsRepository)
                }

                Type.MyPublications -> favoriteRepository.observeSection()
                Type.Recommended -> recommendedRepository.observeSection()
                else -> kotlinx.coroutines.flow.flowOf(emptyList<Any>())
            }
        }.toList().toTypedArray()

        return PublicationsCombineFlow(flows)
    }

    /**
     * Returns a Result telling whether more was loaded, or null for category kinds without paging
     * here. Books ignore page and report whether fetchBooksCategory returned any items: an empty
     * list gives success(false), and a failure stays a failure. Recommended always gives
     * success(false) without loading anything.
     */
    override suspend fun tryToLoadMore(category: PublicationCategoryType, page: Int): Result<Boolean>? {
        return when (category) {
            is PublicationCategoryType.GeneralCategory -> {
                catalogRootRepository.loadGeneralPage(category, page)
            }
            is PublicationCategoryType.NorviRenCategory -> {
                norviRenRepository.loadNorviRenPage(category, page)
            }
            is PublicationCategoryType.BooksCategory -> {
                booksRepository.fetchBooksCategory(category).map { it.isNotEmpty() }
            }
            is PublicationCategoryType.FavoriteCategory -> {
                favoriteRepository.loadFavoritePage(category, page)
            }
            is PublicationCategoryType.RecommendedCategory -> {
                Result.success(false)
            }
            else -> {null}
        }
    }

    /**
     * Unlike CatalogRepositories.invoke this has an else branch, so an unlisted category gets a
     * flow of one empty list instead of a compile error.
     */
    override fun observePublications(category: PublicationCategoryType): Flow<List<ContentItem>> {
        return when (category) {
            is PublicationCategoryType.GeneralCategory -> catalogRootRepository.observePublications(category)

            is PublicationCategoryType.CategoryButtons -> catalogRootRepository.observeCategoryButtons()

            is PublicationCategoryType.NorviRenCategory -> norviRenRepository.observePublications(category)

            is PublicationCategoryType.BooksCategory -> {
                // The book pages are the category's content items as they are.
                booksRepository.observePublications(category)
            }

            is PublicationCategoryType.FavoriteCategory -> favoriteRepository.observePublications(category)

            is PublicationCategoryType.RecommendedCategory -> recommendedRepository.observePublications(category)

            else -> kotlinx.coroutines.flow.flowOf(emptyList<ContentItem>())
        }
    }
}

/** The publications catalog use case as its coroutine steps and the books category flow name it. */
internal typealias GetPublicationsCatalogUseCaseImpl = PubHubSectionsRepository
