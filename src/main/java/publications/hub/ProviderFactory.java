/*
 * Injection provider that builds a new SearchHubViewModel on every get() call, from the current
 * ResourceStrings and PublicationsSearchViewModel2 values. It shares its simple name with
 * app.article3.ProviderFactory, which is why that type is written fully qualified.
 */
package publications.hub;

import app.catalog.cache.PublicationsSearchViewModel2;
import app.di5.ServiceContainer;
import app.ui2.ResourceStrings;

public final class ProviderFactory implements javax.inject.Provider {

    public final ServiceContainer.SettingsProvider contextProvider;

    public final app.article3.ProviderFactory trackerProvider;

    public ProviderFactory(
        ServiceContainer.SettingsProvider contextProvider,
        app.article3.ProviderFactory trackerProvider
    ) {
        this.contextProvider = contextProvider;
        this.trackerProvider = trackerProvider;
    }

    @Override
    public final Object get() {
        final ResourceStrings providerContext = (ResourceStrings) contextProvider.get();
        final PublicationsSearchViewModel2 searchPublications = (PublicationsSearchViewModel2) trackerProvider.get();
        return new SearchHubViewModel(providerContext, searchPublications);
    }
}
