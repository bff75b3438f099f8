package publications.hub;

import app.catalog.cache.PublicationsSearchViewModel2;
import app.ui2.ResourceStrings;

/**
 * Builds the search hub model from the strings provider and the publications search repository.
 */
public final class SearchHubViewModelFactory implements javax.inject.Provider<SearchHubViewModel> {

    public final javax.inject.Provider resourcesManagerProvider;
    public final javax.inject.Provider searchRepositoryProvider;

    public SearchHubViewModelFactory(javax.inject.Provider resourcesManagerProvider, javax.inject.Provider searchRepositoryProvider) {
        this.resourcesManagerProvider = resourcesManagerProvider;
        this.searchRepositoryProvider = searchRepositoryProvider;
    }

    @Override
    public SearchHubViewModel get() {
        return new SearchHubViewModel(
            (ResourceStrings) resourcesManagerProvider.get(),
            (PublicationsSearchViewModel2) searchRepositoryProvider.get()
        );
    }
}
