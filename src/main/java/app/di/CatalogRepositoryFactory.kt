/*
 * Assembles a PubHubSectionsRepository from six category repositories and a ResourceStrings taken
 * from the settings provider. Each get call reads every provider once and constructs a new
 * repository. Instances are therefore shared between calls only if the providers themselves return
 * shared objects. The module argument is neither stored nor used.
 */
package app.di

import app.catalog2.PubHubSectionsRepository
import app.categories.BooksCategoryRepository
import app.categories.FavoriteCategoryRepository
import app.categories.GeneralCategoryRepository
import app.categories.HomeCategoryRepository
import app.categories.NorviRenCategoryRepository
import app.categories.RecommendedCategoryRepository
import app.dispatch.CursorUtils
import javax.inject.Provider
import app.ui2.ResourceStrings

class CatalogRepositoryFactory(
    module: Any?,
    @JvmField val catalogRootSource: Provider<GeneralCategoryRepository>,
    @JvmField val norviRenSource: Provider<NorviRenCategoryRepository>,
    @JvmField val filterSource: Provider<HomeCategoryRepository>,
    @JvmField val booksSource: Provider<BooksCategoryRepository>,
    @JvmField val favoriteSource: Provider<FavoriteCategoryRepository>,
    @JvmField val featuredSource: Provider<RecommendedCategoryRepository>,
    @JvmField val contextSource: AppComponent.SettingsProvider
    ) : Provider<Any> {

    override fun get(): Any {
        // All providers are resolved before construction, so a failure in any of them surfaces
        // before a repository exists.
        val catalogRootRepository = catalogRootSource.get()
        val catalogNorviRenRepository = norviRenSource.get()
        val catalogFilterRepository = filterSource.get()
        val catalogBooksRepository = booksSource.get()
        val catalogFavoriteRepository = favoriteSource.get()
        val catalogFeaturedRepository = featuredSource.get()
        // The settings provider must supply the ResourceStrings, otherwise the cast throws.
        val resourcesManager = contextSource.get() as ResourceStrings
        // Arguments follow the constructor's order: general, NorviRen, home, books, favorite,
        // recommended, then strings. Note that filterSource supplies the home repository and
        // featuredSource supplies the recommended one.
        return PubHubSectionsRepository(
            catalogRootRepository,
            catalogNorviRenRepository,
            catalogFilterRepository,
            catalogBooksRepository,
            catalogFavoriteRepository,
            catalogFeaturedRepository,
            resourcesManager
        )
    }
}
