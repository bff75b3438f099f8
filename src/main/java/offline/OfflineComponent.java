package offline;

import app.di5.AppComponent;

/**
 * Offline feature component: holds the core component it is built from.
 */
public final class OfflineComponent {
    public final AppComponent coreComponent;

    public OfflineComponent(AppComponent coreComponent) {
        this.coreComponent = coreComponent;
    }
}
