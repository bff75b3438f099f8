package app.di5;

import app.factory3.InternalModule;

/**
 * Books feature component: holds the modules and the core component it is built from.
 */
public final class BooksComponent {
    public final ModuleFlag booksModule;
    public final InternalModule internalModule;
    public final AppComponent appComponent;

    public BooksComponent(ModuleFlag booksModule, InternalModule internalModule, AppComponent appComponent) {
        this.booksModule = booksModule;
        this.internalModule = internalModule;
        this.appComponent = appComponent;
    }
}
