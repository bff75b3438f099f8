/*
 * Provider that creates a new CheckoutViewModel on every get call; Holder.instance is one shared
 * factory.
 */
package app.subscription;

import javax.inject.Provider;

public final class LazyFactory implements Provider {

    @Override
    public final Object get() {
        return new CheckoutViewModel();
    }

    public static final class Holder {
        public static final LazyFactory instance = new LazyFactory();
    }
}
