package app.providers;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * Wraps a factory so that its first get() builds the object and every later get() returns that
 * same object.
 */
public final class Memoizer {
    private Memoizer() {
    }

    public static <T> Provider<T> memoize(Provider<T> factory) {
        return DoubleCheck.provider(factory);
    }
}
