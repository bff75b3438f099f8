/*
 * Provider that builds a new ServiceConfigManager on each get() from the context in the
 * ProviderHolder's ContextHolder and the ServicesCache from coreProvider.
 */
package app.device;

import app.di5.ContextHolder;
import javax.inject.Provider;
import app.modules.ProviderHolder;
import com.evsanor.pressreader.android.core.ServicesCache;

public final class CoreServiceFactory implements Provider {

    public final ProviderHolder contextProvider;
    public final Provider<ServicesCache> coreProvider;

    public CoreServiceFactory(ProviderHolder contextProvider, Provider coreProvider) {
        this.contextProvider = contextProvider;
        this.coreProvider = coreProvider;
    }

    @Override
    public final Object get() {
        // contextHolder must be a ContextHolder or this cast throws ClassCastException.
        return new ServiceConfigManager(
                ((ContextHolder) contextProvider.contextHolder).context,
                coreProvider.get());
    }
}
