package app.di5;

/**
 * Module handed to the search component; it holds no state.
 */
public final class EditionModule {
}
