/*
 * A Provider whose get builds a new DataProviderViewModel on each call. Holder keeps one shared
 * factory instance.
 */
package app.factory;

import javax.inject.Provider;

public final class ReaderFactory implements Provider {

    public static final class Holder {
        public static final ReaderFactory INSTANCE = new ReaderFactory();
    }

    @Override
    public final Object get() {
        return new DataProviderViewModel();
    }
}
