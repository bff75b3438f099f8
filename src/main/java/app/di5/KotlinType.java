package app.di5;

/**
 * Module handed to ServiceContainer; it holds no state.
 */
public final class KotlinType {
}
