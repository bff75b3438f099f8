/*
 * Provider that builds a new NotificationPermissionState on each get call. Its arguments come from
 * three injected providers: the first is cast to ReaderSettings, the second to PermissionChecker,
 * and the third is passed through uncast.
 */
package app.home;

import app.device.AppConfig;
import app.device.ReaderSettings;

import app.di5.ServiceContainer;

import app.permissions.PermissionChecker;

import javax.inject.Provider;

public final class TripleProvider implements Provider {
    public final ServiceContainer.BookmarkProvider bookmarkProvider;
    public final ServiceContainer.ShelfProvider shelfProvider;
    public final ServiceContainer.CatalogProvider catalogProvider;

    public TripleProvider(ServiceContainer.BookmarkProvider bookmarkProvider, ServiceContainer.ShelfProvider shelfProvider, ServiceContainer.CatalogProvider catalogProvider) {
        this.bookmarkProvider = bookmarkProvider;
        this.shelfProvider = shelfProvider;
        this.catalogProvider = catalogProvider;
    }

    @Override
    public final Object get() {
        // No caching: every call asks all three providers again.
        return new NotificationPermissionState((ReaderSettings) this.bookmarkProvider.get(), (PermissionChecker) this.shelfProvider.get(), this.catalogProvider.get());
    }
}
