package app.injection;

import dagger.internal.DoubleCheck;
import javax.inject.Provider;

/**
 * The payment component's scoped bindings: single(p) builds p's value once, on the first get(),
 * and hands the same instance out afterwards.
 */
public final class Providers {

    private Providers() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Provider<T> single(Provider provider) {
        return DoubleCheck.provider((Provider<T>) provider);
    }
}
