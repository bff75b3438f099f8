/*
 * Creates one of three objects from a single injected provider, with the kind fixed at
 * construction choosing which: a PuzzleListViewModel, a PublicationDetailsMapper or a
 * ConnectionChecker. Each get() call returns a new instance built from a fresh value.
 */
package app.puzzles;

import app.catalog.data.CatalogResourcesRemoteDataSource;
import app.catalog.mapping.PublicationDetailsMapper;
import app.data.ConnectionChecker;
import app.puzzles.repository.PuzzlesRepository;
import app.device.AppConfig;

public final class SimpleProvider implements javax.inject.Provider {
    /**
     * 0 and 1 are explicit; any other value builds a ConnectionChecker, so the source must supply
     * the matching type.
     */
    public final int kind;
    public final javax.inject.Provider source;

    public SimpleProvider(javax.inject.Provider provider, int i) {
        this.kind = i;
        this.source = provider;
    }

    @Override // javax.inject.Provider
    public final Object get() {
        switch (this.kind) {
            case 0:
                PuzzlesRepository obj = (PuzzlesRepository) this.source.get();
                return new PuzzleListViewModel(obj);
            case 1:
                CatalogResourcesRemoteDataSource obj2 = (CatalogResourcesRemoteDataSource) this.source.get();
                return new PublicationDetailsMapper(obj2);
            default:
                AppConfig obj3 = (AppConfig) this.source.get();
                return new ConnectionChecker(obj3);
        }
    }
}
