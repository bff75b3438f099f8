package app.catalog;

import androidx.datastore.preferences.protobuf.j1_2;

import app.catalog2.CatalogDependencyProvider;
import app.catalog2.CatalogRepositoryHolder;
import app.catalog2.HotzoneHolder;
import app.catalog2.PublicationsCatalogUseCase;
import app.catalog2.RadioProvider;
import app.categories.CategoryFlows;
import app.config.LibraryItemStatusResolver;
import app.config.RemoteConfigProvider;
import app.dalravan.DalraVanProvider;
import app.di.AppComponent;
import app.di.CatalogRepositoryFactory;
import app.providers2.EditTextSpinnerListenerProvider;
import app.providers2.PublicationListMapper;
import app.providers2.PublicationMapper;
import app.puzzles.CompositeProvider;
import com.evsanor.pressreader.android.core.ServicesCache;

/**
 * Creates a new PublicationsCatalogViewModel on every get(), from the same providers that the
 * category screen's view model is built from. PublicationListMapper and the catalog settings use
 * case are created here, not injected.
 */
public final class PublicationsCatalogViewModelProvider implements j00.d_2 {
    public final CatalogRepositoryFactory catalogUseCaseProvider;
    public final CatalogDependencyProvider categoriesProvider;
    public final CompositeProvider dalraVanProvider;
    public final EditTextSpinnerListenerProvider mapperProvider;
    public final RemoteConfigProvider libraryStatusProvider;
    public final j00.d_2<CategoryFlows> accessProvider;
    public final AppComponent.CoreProvider serviceManagerProvider;
    public final RadioProvider hotzoneProvider;

    public PublicationsCatalogViewModelProvider(CatalogRepositoryFactory catalogUseCaseProvider, CatalogDependencyProvider categoriesProvider, CompositeProvider dalraVanProvider, EditTextSpinnerListenerProvider mapperProvider, RemoteConfigProvider libraryStatusProvider, j00.d_2<CategoryFlows> accessProvider, AppComponent.CoreProvider serviceManagerProvider, RadioProvider hotzoneProvider) {
        this.catalogUseCaseProvider = catalogUseCaseProvider;
        this.categoriesProvider = categoriesProvider;
        this.dalraVanProvider = dalraVanProvider;
        this.mapperProvider = mapperProvider;
        this.libraryStatusProvider = libraryStatusProvider;
        this.accessProvider = accessProvider;
        this.serviceManagerProvider = serviceManagerProvider;
        this.hotzoneProvider = hotzoneProvider;
    }

    @Override
    public final Object get() {
        // The argument order must match the view model constructor.
        return new PublicationsCatalogViewModel((PublicationsCatalogUseCase) this.catalogUseCaseProvider.get(), (CatalogRepositoryHolder) this.categoriesProvider.get(), (DalraVanProvider) this.dalraVanProvider.get(), (PublicationMapper) this.mapperProvider.get(), new PublicationListMapper(), (LibraryItemStatusResolver) this.libraryStatusProvider.get(), this.accessProvider.get(), (ServicesCache) this.serviceManagerProvider.get(), (HotzoneHolder) this.hotzoneProvider.get(), new j1_2(1));
    }
}
