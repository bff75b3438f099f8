package app.di5;

/**
 * Module handed to the core and feature components; it holds no state.
 */
public final class ExitClickListenerModule {
}
