/*
 * Provider that builds a new StartupViewModel on each get; InstanceHolder holds one shared
 * supplier.
 */
package app.factory3;

import javax.inject.Provider;

public final class InstanceSupplier implements Provider {
    @Override
    public final Object get() {
        return new StartupViewModel();
    }

    public static final class InstanceHolder {
        public static final InstanceSupplier INSTANCE = new InstanceSupplier();
    }
}
