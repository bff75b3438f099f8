package app.di;

/**
 * The bindings module the featured search factory takes beside the view-model module; it holds no
 * state.
 */
public final class BindingsModule {
}
