package app.storage;

import app.catalog.dao.NorviRenDao;
import app.catalog.dao.PublicationCategoryDao;
import app.catalog.dao.ReadingListSource;
import app.catalog.data.CatalogDataSourceImpl;
import app.catalog.data.CatalogLocalDataSource;
import javax.inject.Provider;

/**
 * Builds the catalog's local data source over the catalog database's publication, category and
 * recently-read DAOs on every get().
 */
public final class CatalogLocalDataSourceFactory implements Provider<CatalogLocalDataSource> {
    public final Provider<?> publicationDaoProvider;
    public final Provider<?> categoryDaoProvider;
    public final Provider<?> recentlyReadDaoProvider;

    public CatalogLocalDataSourceFactory(Provider<?> publicationDaoProvider, Provider<?> categoryDaoProvider, Provider<?> recentlyReadDaoProvider) {
        this.publicationDaoProvider = publicationDaoProvider;
        this.categoryDaoProvider = categoryDaoProvider;
        this.recentlyReadDaoProvider = recentlyReadDaoProvider;
    }

    @Override
    public CatalogLocalDataSource get() {
        return new CatalogDataSourceImpl((ReadingListSource) publicationDaoProvider.get(), (PublicationCategoryDao) categoryDaoProvider.get(), (NorviRenDao) recentlyReadDaoProvider.get());
    }
}
