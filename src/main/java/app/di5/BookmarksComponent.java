package app.di5;

/**
 * Bookmarks feature component: holds the core component it is built from.
 */
public final class BookmarksComponent {
    public final AppComponent coreComponent;

    public BookmarksComponent(AppComponent coreComponent) {
        this.coreComponent = coreComponent;
    }
}
