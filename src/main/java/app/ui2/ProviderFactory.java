/*
 * Provider whose get builds a new DefaultObject on every call; the JVM creates the shared
 * InstanceHolder.INSTANCE on first access to the holder.
 */
package app.ui2;

import javax.inject.Provider;

public final class ProviderFactory implements Provider {

    public static final class InstanceHolder {

        public static final ProviderFactory INSTANCE
            = new ProviderFactory();
    }

    @Override
    public final Object get() {
        return new DefaultObject();
    }
}
