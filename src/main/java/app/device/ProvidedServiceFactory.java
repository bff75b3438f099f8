/*
 * Provider that builds a new RemoteConfigApplier on each get() from the held context, an AppConfig
 * and a ServiceConfigManager taken from the other two providers at call time.
 */
package app.device;

import app.di5.ContextHolder;
import javax.inject.Provider;
import app.modules.ProviderHolder;

public final class ProvidedServiceFactory implements Provider {

    public final ProviderHolder contextProvider;
    public final Provider<AppConfig> storeProvider;
    public final Provider<ServiceConfigManager> repositoryProvider;

    public ProvidedServiceFactory(ProviderHolder contextProvider, Provider storeProvider, Provider repositoryProvider) {
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public final Object get() {
        // Each call asks both providers again, so the applier receives whatever instances they
        // hand out at that moment.
        return new RemoteConfigApplier(
                ((ContextHolder) contextProvider.contextHolder).context,
                storeProvider.get(),
                repositoryProvider.get());
    }
}
