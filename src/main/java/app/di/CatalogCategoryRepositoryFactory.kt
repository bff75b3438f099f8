package app.di

import app.catalog.data.CatalogIssuesDataSource
import app.categories.DateSearchRepository
import app.categories.FavoriteCategoryRepository
import app.categories.GeneralCategoryRepository
import app.categories.HomeCategoryRepository
import app.categories.RecommendedCategoryRepository
import app.catalog.data.CatalogLocalDataSource
import app.catalog.data.CatalogRemoteDataSource
import app.catalog.data.CatalogResourcesRemoteDataSource
import app.catalog.data.IssueLocalDataSource
import app.catalog.data.IssueRepositoryImpl
import app.catalog.dao.IssueDao
import app.catalog.mapping.CatalogItemMapper
import app.catalog.mapping.PublicationDetailsMapper
import app.catalog8.CatalogFavoriteDataRepository
import app.catalog8.CatalogRootDataRepository
import app.catalog8.CatalogRootDataRepository2
import app.catalog8.FeaturedCategoryRepository
import app.catalog8.IssueDataRepository
import app.favorite.FavoritesLocalDataSource
import app.favorite.FavoritesRemoteDataSource
import app.featured.CategoryDataSource
import app.featured.FeaturedDataSource
import app.hotspot3.HotspotManager
import app.landalix.ProfileRepository
import app.mapping.BookDetailsMapper
import app.ui2.ResourceStrings
import app.ui2.ServiceReachabilityManager
import catalog.CatalogResourcesMapper
import catalog.categories.CatalogRootItemCategoryLocalDtoMapper
import catalog.publications.PublicationItemLocalDtoMapper
import javax.inject.Provider
import purchase.mapping.TransactionMapper

/**
 * The catalog component's repository factories (app.di.AppComponent's graph): each get() builds a
 * new repository from the values its providers give at that call; the local DTO mappers are made
 * new, not injected.
 */
object CatalogCategoryRepositoryFactory {

    /** The catalog root (general categories). */
    class Root(
        @JvmField val remoteSource: Provider<*>,
        @JvmField val localSource: Provider<*>,
        @JvmField val resourcesSource: Provider<*>,
        @JvmField val resourcesMapper: Provider<*>,
        @JvmField val publicationMapper: Provider<*>,
        @JvmField val resourceStrings: Provider<*>
    ) : Provider<GeneralCategoryRepository> {
        override fun get(): GeneralCategoryRepository = CatalogRootDataRepository(
            remoteSource.get() as CatalogRemoteDataSource,
            localSource.get() as CatalogLocalDataSource,
            resourcesSource.get() as CatalogResourcesRemoteDataSource,
            resourcesMapper.get() as CatalogResourcesMapper,
            publicationMapper.get() as BookDetailsMapper,
            PublicationItemLocalDtoMapper(),
            CatalogRootItemCategoryLocalDtoMapper(),
            resourceStrings.get() as ResourceStrings
        )
    }

    /** The home (filter) categories. */
    class Home(
        @JvmField val remoteSource: Provider<*>,
        @JvmField val resourcesSource: Provider<*>,
        @JvmField val profileRepository: Provider<*>,
        @JvmField val serviceReachability: Provider<*>,
        @JvmField val hotzoneController: Provider<*>,
        @JvmField val resourceStrings: Provider<*>,
        @JvmField val localSource: Provider<*>,
        @JvmField val resourcesMapper: Provider<*>
    ) : Provider<HomeCategoryRepository> {
        override fun get(): HomeCategoryRepository = CatalogRootDataRepository2(
            remoteSource.get() as CatalogRemoteDataSource,
            resourcesSource.get() as CatalogResourcesRemoteDataSource,
            profileRepository.get() as ProfileRepository,
            serviceReachability.get() as ServiceReachabilityManager,
            hotzoneController.get() as HotspotManager,
            resourceStrings.get() as ResourceStrings,
            localSource.get() as CatalogLocalDataSource,
            CatalogRootItemCategoryLocalDtoMapper(),
            resourcesMapper.get() as CatalogResourcesMapper
        )
    }

    /** The followed (favorite) publications. */
    class Favorite(
        @JvmField val favoritesRemote: Provider<*>,
        @JvmField val favoritesLocal: Provider<*>,
        @JvmField val resourceStrings: Provider<*>,
        @JvmField val remoteSource: Provider<*>,
        @JvmField val localSource: Provider<*>,
        @JvmField val publicationMapper: Provider<*>
    ) : Provider<FavoriteCategoryRepository> {
        override fun get(): FavoriteCategoryRepository = CatalogFavoriteDataRepository(
            favoritesRemote.get() as FavoritesRemoteDataSource,
            favoritesLocal.get() as FavoritesLocalDataSource,
            resourceStrings.get() as ResourceStrings,
            remoteSource.get() as CatalogRemoteDataSource,
            localSource.get() as CatalogLocalDataSource,
            PublicationItemLocalDtoMapper(),
            publicationMapper.get() as BookDetailsMapper
        )
    }

    /** The featured (recommended) publications. */
    class Featured(
        @JvmField val featuredLocal: Provider<*>,
        @JvmField val featuredRemote: Provider<*>,
        @JvmField val localSource: Provider<*>,
        @JvmField val publicationMapper: Provider<*>,
        @JvmField val resourceStrings: Provider<*>
    ) : Provider<RecommendedCategoryRepository> {
        override fun get(): RecommendedCategoryRepository = FeaturedCategoryRepository(
            featuredLocal.get() as FeaturedDataSource,
            featuredRemote.get() as CategoryDataSource,
            localSource.get() as CatalogLocalDataSource,
            PublicationItemLocalDtoMapper(),
            publicationMapper.get() as BookDetailsMapper,
            resourceStrings.get() as ResourceStrings
        )
    }

    /** A publication's issues (archive, latest, calendar). */
    class Issues(
        @JvmField val localSource: Provider<*>,
        @JvmField val remoteSource: Provider<*>,
        @JvmField val detailsMapper: Provider<*>,
        @JvmField val calendarMapper: Provider<*>
    ) : Provider<DateSearchRepository> {
        override fun get(): DateSearchRepository = IssueDataRepository(
            localSource.get() as IssueLocalDataSource,
            remoteSource.get() as CatalogIssuesDataSource,
            TransactionMapper(9),
            detailsMapper.get() as PublicationDetailsMapper,
            calendarMapper.get() as CatalogItemMapper
        )
    }

    /** The issues' local store over the catalog database's issue DAO. */
    class IssueLocal(@JvmField val issueDao: Provider<*>) : Provider<Any> {
        override fun get(): Any = IssueRepositoryImpl(issueDao.get() as IssueDao)
    }
}
