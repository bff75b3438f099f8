package app.di5;

/**
 * Module handed to the books and catalog components. kind is the value AppInitializer passes.
 */
public final class BooksModule {
    public final int kind;

    public BooksModule(int kind) {
        this.kind = kind;
    }
}
