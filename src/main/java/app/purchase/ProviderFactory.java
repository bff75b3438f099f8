/*
 * One Provider class serves two unrelated objects, and the constructor used decides which one
 * get() builds. With the settings-provider constructor, get() wraps the CatalogClient from that
 * provider in a new PurchaseRequester. With the two-argument constructor, get() builds a new
 * ResourceStrings from the held context. Each get() call creates a new object.
 */
package app.purchase;

import app.catalog7.CatalogClient;

import components.ComponentHolder;

import app.di5.ContextHolder;

import holders.ContextHolderProvider;

import injection.AppComponent;

import javax.inject.Provider;

import app.ui2.ResourceStrings;

public final class ProviderFactory implements Provider {
    // Selects which object get() builds: 0 for the purchase requester, 1 for the resource strings.
    public final int kind;
    public final Provider provider;

    public ProviderFactory(AppComponent.SettingsProvider settingsProvider) {
        this.kind = 0;
        this.provider = settingsProvider;
    }

    /**
     * The ComponentHolder argument is not stored; only the context holder provider is kept.
     */
    public ProviderFactory(ComponentHolder componentHolder, ContextHolderProvider contextHolderProvider) {
        this.kind = 1;
        this.provider = contextHolderProvider;
    }

    @Override // providers.Provider
    public final Object get() {
        CatalogClient catalogClient;
        switch (this.kind) {
            case 0:
                catalogClient = (CatalogClient) ((AppComponent.SettingsProvider) this.provider).get();
                return new PurchaseRequester(catalogClient);
            default:
                // Reads the context field directly from the ContextHolder inside the provider
                // instead of calling get() on it.
                return new ResourceStrings(((ContextHolder) ((ContextHolderProvider) this.provider).provider).context);
        }
    }
}
