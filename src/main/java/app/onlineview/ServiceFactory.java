/*
 * Acts as a Provider whose output depends on the constructor used. The constructor taking an
 * InstanceProvider (kind 0) builds a ResourceUrlDownloader, and the three-provider constructor
 * (kind 1) builds a CatalogDataSourceImpl. Each get() constructs a new object and pulls its
 * dependencies from the held providers at that moment, so nothing is cached here.
 */
package app.onlineview;

import android.content.ContextWrapper;

import app.catalog.dao.PublicationCategoryDao;
import app.catalog.dao.ReadingListSource;
import app.catalog.dao.NorviRenDao;
import app.catalog.data.CatalogDataSourceImpl;
import app.device.DeviceIdentifier;
import app.di5.ContextHolder;
import javax.inject.Provider;
import app.module.InstanceProvider;

import com.evsanor.pressreader.android.core.ServicesCache;

public final class ServiceFactory implements Provider {
    public final int kind;
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final Provider thirdProvider;

    public ServiceFactory(InstanceProvider contextHolderProvider, Provider firstProvider,
                          Provider secondProvider) {
        this.kind = 0;
        // In kind 0 the third slot holds the context holder's provider, which get() reads directly
        // rather than calling Provider.get().
        this.thirdProvider = contextHolderProvider;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public ServiceFactory(Provider firstProvider, Provider secondProvider,
                          Provider thirdProvider) {
        this.kind = 1;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                // Takes the ContextHolder straight from the provider's instance field; the cast
                // holds because the kind-0 constructor only accepts an InstanceProvider there.
                ContextWrapper context = ((ContextHolder) ((InstanceProvider) this.thirdProvider).instance).context;
                DeviceIdentifier deviceIdentifier = (DeviceIdentifier) this.firstProvider.get();
                ServicesCache serviceManager = (ServicesCache) this.secondProvider.get();
                return new ResourceUrlDownloader(context, deviceIdentifier, serviceManager);
            // Any kind other than 0 lands here; the constructors only ever set 1.
            default:
                ReadingListSource readingListSource = (ReadingListSource) this.firstProvider.get();
                PublicationCategoryDao publicationCategoryDao = (PublicationCategoryDao) this.secondProvider.get();
                NorviRenDao norviRenDao = (NorviRenDao) this.thirdProvider.get();
                return new CatalogDataSourceImpl(readingListSource, publicationCategoryDao, norviRenDao);
        }
    }
}
