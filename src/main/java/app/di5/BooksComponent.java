package app.di5;

import app.factory3.k;

/**
 * Books feature component: holds the modules and the core component it is built from.
 */
public final class BooksComponent {
    public final ModuleFlag booksModule;
    public final k internalModule;
    public final AppComponent appComponent;

    public BooksComponent(ModuleFlag booksModule, k internalModule, AppComponent appComponent) {
        this.booksModule = booksModule;
        this.internalModule = internalModule;
        this.appComponent = appComponent;
    }
}
