package app.di5;

/**
 * The view-model module handed to ServiceContainer (the featured search factory takes it); it
 * holds no state.
 */
public final class ViewModelModule {
}
