package app.dependencies;

/**
 * Module handed to the core component for the preference store and notification center
 * factories; it holds no state.
 */
public final class DependencyModule {
}
