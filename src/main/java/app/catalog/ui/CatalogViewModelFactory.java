/*
 * Provider that builds a new BooksViewModel on each get(). The catalog use case, the publication
 * mapper and the hotzone holder come from injected providers. A PublicationListMapper and a
 * j1_2(1) are created directly.
 */
package app.catalog.ui;

import androidx.datastore.preferences.protobuf.j1_2;

import app.providers2.EditTextSpinnerListenerProvider;
import app.providers2.PublicationListMapper;
import app.providers2.PublicationMapper;
import app.catalog2.GetCatalogBooksUseCase;
import app.catalog2.HotzoneHolder;
import app.catalog2.RadioProvider;
import app.di.ServiceFactory;

import javax.inject.Provider;

public final class CatalogViewModelFactory implements Provider {

    public final ServiceFactory serviceFactory;
    public final EditTextSpinnerListenerProvider mapperProvider;
    public final RadioProvider radioProvider;

    public CatalogViewModelFactory(ServiceFactory serviceFactory, EditTextSpinnerListenerProvider editTextSpinnerListenerProvider, RadioProvider radioProvider) {
        this.serviceFactory = serviceFactory;
        this.mapperProvider = editTextSpinnerListenerProvider;
        this.radioProvider = radioProvider;
    }

    @Override
    public final Object get() {

        // The providers are queried on every call. The radio provider has to be the type-0
        // RadioProvider, because only that kind returns a HotzoneHolder; the other kind fails the
        // cast.
        return new BooksViewModel((GetCatalogBooksUseCase) this.serviceFactory.get(), (PublicationMapper) this.mapperProvider.get(), new PublicationListMapper(), new j1_2(1), (HotzoneHolder) this.radioProvider.get());
    }
}
