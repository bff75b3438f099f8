package app.ui2;

import app.data.ConnectionChecker;
import com.evsanor.pressreader.android.core.ServicesCache;
import javax.inject.Provider;

/**
 * Builds a ServiceReachabilityManager from the connection checker and the services cache, each
 * read from its provider at get() time.
 */
public final class ServiceReachabilityManagerProvider implements Provider<ServiceReachabilityManager> {
    public final Provider<ConnectionChecker> checkerProvider;
    public final Provider<?> servicesProvider;

    public ServiceReachabilityManagerProvider(Provider<ConnectionChecker> checkerProvider, Provider<?> servicesProvider) {
        this.checkerProvider = checkerProvider;
        this.servicesProvider = servicesProvider;
    }

    @Override
    public final ServiceReachabilityManager get() {
        return new ServiceReachabilityManager(checkerProvider.get(), (ServicesCache) servicesProvider.get());
    }
}
