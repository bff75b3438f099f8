package app.di5;

/**
 * Module handed to the payment component (app.injection.AppComponent); it holds no state.
 */
public final class AppContextProvider {
}
