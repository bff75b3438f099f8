/*
 * Builds one of two objects on every get, chosen by the mode its constructor fixes. Mode 0 makes a
 * new PuzzlesRepositoryImpl from a remote data source, a ServicesCache and a request helper. Mode
 * 1 makes a new ShareHelper from a ViewCreator, a NewspaperDao and an analytics tracker. The three
 * provider fields hold the inputs in argument order and are asked again on each call, so nothing
 * is cached here.
 */
package app.providers;

import androidx.datastore.preferences.protobuf.j1_2;

import app.analytics3.CompositeAnalyticsTracker;
import app.catalog2.CatalogDependencyProvider;
import app.database.NewspaperDao;
import app.di.MultiProvider;
import app.di5.ServiceContainer;
import app.puzzles.repository.PuzzlesRepositoryImpl;
import app.sharing.ShareHelper;
import app.sharing.ViewCreator;

import com.evsanor.pressreader.android.core.ServicesCache;

import javax.inject.Provider;

import puzzles.datasource.PuzzlesRemoteDataSource;
import puzzles.datasource.PuzzlesRemoteDataSourceProvider;
import puzzles.datasource.PuzzlesRequestHelper;

public final class ModelProvider implements Provider {
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final Provider thirdProvider;

    /**
     * Only 0 or 1 is ever set, and any value other than 0 takes the ShareHelper branch.
     */
    public final int mode;

    @Override
    public final Object get() {
        switch (mode) {
            case 0: {
                // The providers are cast to the concrete types the first constructor takes, then
                // their results to the repository's argument types. A mismatched object throws
                // ClassCastException.
                Object firstArg = ((PuzzlesRemoteDataSourceProvider) this.firstProvider).get();
                Object secondArg = ((ServiceContainer.PressReaderProvider) this.secondProvider).get();
                Object thirdArg = ((MultiProvider) this.thirdProvider).get();

                PuzzlesRemoteDataSource remoteDataSource = (PuzzlesRemoteDataSource) firstArg;
                ServicesCache servicesCache = (ServicesCache) secondArg;
                PuzzlesRequestHelper requestHelper = (PuzzlesRequestHelper) thirdArg;

                return new PuzzlesRepositoryImpl(remoteDataSource, servicesCache, requestHelper);
            }
            default: {
                Object firstArg = ((CatalogDependencyProvider) this.firstProvider).get();
                // These two are called through the plain Provider interface, so any provider works
                // as long as it yields the NewspaperDao and tracker cast below.
                Object secondArg = this.secondProvider.get();
                Object thirdArg = this.thirdProvider.get();

                ViewCreator viewCreator = (ViewCreator) firstArg;
                NewspaperDao newspaperDao = (NewspaperDao) secondArg;
                CompositeAnalyticsTracker compositeAnalyticsTracker = (CompositeAnalyticsTracker) thirdArg;

                return new ShareHelper(viewCreator, newspaperDao, compositeAnalyticsTracker);
            }
        }
    }

    // Constructor for puzzles repository wiring.
    public ModelProvider(j1_2 unused, PuzzlesRemoteDataSourceProvider remoteProvider,
                         ServiceContainer.PressReaderProvider cacheProvider,
                         MultiProvider requestProvider) {
        this.mode = 0;
        this.firstProvider = remoteProvider;
        this.secondProvider = cacheProvider;
        this.thirdProvider = requestProvider;
    }

    // Constructor for share helper wiring.
    public ModelProvider(CatalogDependencyProvider viewCreatorProvider, Provider newspaperDaoProvider,
                         Provider analyticsProvider) {
        this.mode = 1;
        this.firstProvider = viewCreatorProvider;
        this.secondProvider = newspaperDaoProvider;
        this.thirdProvider = analyticsProvider;
    }
}
