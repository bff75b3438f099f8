/*
 * Provider that returns a new DeviceIdentifier on each get(), built from the context in the
 * ProviderHolder's ContextHolder.
 */
package app.device;

import app.di5.ContextHolder;
import javax.inject.Provider;
import app.modules.ProviderHolder;

public final class SimpleServiceFactory implements Provider {

    public final ProviderHolder contextProvider;

    public SimpleServiceFactory(ProviderHolder contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        return new DeviceIdentifier(((ContextHolder) contextProvider.contextHolder).context);
    }
}
