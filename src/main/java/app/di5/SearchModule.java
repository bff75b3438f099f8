package app.di5;

/**
 * Module handed to the search component. kind is the value AppInitializer passes.
 */
public final class SearchModule {
    public final int kind;

    public SearchModule(int kind) {
        this.kind = kind;
    }
}
