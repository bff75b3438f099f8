package app.di5;

import androidx.datastore.preferences.protobuf.j1_2;
import app.factory3.InternalModule;

/**
 * Search feature component: holds the modules and the core component it is built from.
 */
public final class SearchComponent {
    public final InternalModule internalModule;
    public final SearchModule searchModule;
    public final ExitClickListenerModule exitModule;
    public final FilterModule filterModule;
    public final EditionModule editionModule;
    public final j1_2 storeModule;
    public final AppComponent coreComponent;

    public SearchComponent(InternalModule internalModule, SearchModule searchModule, ExitClickListenerModule exitModule,
                           FilterModule filterModule, EditionModule editionModule, j1_2 storeModule,
                           AppComponent coreComponent) {
        this.internalModule = internalModule;
        this.searchModule = searchModule;
        this.exitModule = exitModule;
        this.filterModule = filterModule;
        this.editionModule = editionModule;
        this.storeModule = storeModule;
        this.coreComponent = coreComponent;
    }
}
