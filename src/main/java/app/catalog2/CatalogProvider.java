/*
 * Provider that assembles a CatalogRepositories from five category repository providers. Each call
 * asks every provider once, in the fixed order general, NorviRen, favorite, recommended, books.
 * Whether the repositories are new or shared depends on how those providers are scoped, because
 * this class keeps no cached instance.
 */
package app.catalog2;

import app.categories.BooksCategoryRepository;
import app.categories.FavoriteCategoryRepository;
import app.categories.GeneralCategoryRepository;
import app.categories.NorviRenCategoryRepository;
import app.categories.RecommendedCategoryRepository;

import javax.inject.Provider;

public final class CatalogProvider implements Provider {

    /**
     * The field names do not match the repository types they hold. The position in the constructor
     * decides which slot of CatalogRepositories each provider fills.
     */
    public final Provider<GeneralCategoryRepository> catalogRootRepository;
    public final Provider<NorviRenCategoryRepository> catalogNorviRenRepository;
    public final Provider<FavoriteCategoryRepository> catalogFavoriteRepository;
    public final Provider<RecommendedCategoryRepository> catalogFeaturedRepository;
    public final Provider<BooksCategoryRepository> catalogBooksRepository;

    public CatalogProvider(Provider<GeneralCategoryRepository> catalogRootRepository, Provider<NorviRenCategoryRepository> catalogNorviRenRepository, Provider<FavoriteCategoryRepository> catalogFavoriteRepository, Provider<RecommendedCategoryRepository> catalogFeaturedRepository, Provider<BooksCategoryRepository> catalogBooksRepository) {
        this.catalogRootRepository = catalogRootRepository;
        this.catalogNorviRenRepository = catalogNorviRenRepository;
        this.catalogFavoriteRepository = catalogFavoriteRepository;
        this.catalogFeaturedRepository = catalogFeaturedRepository;
        this.catalogBooksRepository = catalogBooksRepository;
    }

    @Override
    public final Object get() {

        // The five values are passed by position, in field declaration order, so changing that
        // order changes which repository lands in which slot.
        return new CatalogRepositories(this.catalogRootRepository.get(), this.catalogNorviRenRepository.get(), this.catalogFavoriteRepository.get(), this.catalogFeaturedRepository.get(), this.catalogBooksRepository.get());
    }
}
