/*
 * Dependency-injection provider that returns a new CollectionRepository on each get, with
 * InstanceHolder keeping one shared provider instance.
 */
package app.article3;

import javax.inject.Provider;

public final class ModelSupplier implements Provider {

    public static final class InstanceHolder {
        public static final ModelSupplier INSTANCE = new ModelSupplier();
    }

    @Override
    public final Object get() {
        return new CollectionRepository();
    }
}
