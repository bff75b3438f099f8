/*
 * Builds a new GeneralRequester on each get() call. It takes a CatalogClient and a GeneralAppInfo
 * from the two injected providers at call time, not at construction.
 */
package app.purchase;

import app.catalog7.CatalogClient;

import app.info.GeneralAppInfo;

import javax.inject.Provider;

public final class SessionProvider implements Provider {
    public final Provider<CatalogClient> catalogClientProvider;
    public final Provider<GeneralAppInfo> generalInfoProvider;

    public SessionProvider(Provider<CatalogClient> provider, Provider<GeneralAppInfo> provider2) {
        this.catalogClientProvider = provider;
        this.generalInfoProvider = provider2;
    }

    @Override // providers.Provider
    public final Object get() {
        return new GeneralRequester(this.catalogClientProvider.get(), this.generalInfoProvider.get());
    }
}
