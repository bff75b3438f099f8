/*
 * Provider that builds a new SplashViewModel on every get call, and InstanceHolder keeps one
 * shared factory.
 */
package app.provider;

import javax.inject.Provider;

public final class ProvidedObjectFactory implements Provider {

    @Override
    public final Object get() {
        return new SplashViewModel();
    }

    public static final class InstanceHolder {

        public final static ProvidedObjectFactory INSTANCE = new ProvidedObjectFactory();
    }
}
