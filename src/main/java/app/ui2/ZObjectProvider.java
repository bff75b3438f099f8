/*
 * Provider that builds a new ServiceReachabilityManager on each get, pulling a ConnectionChecker
 * and a ServicesCache fresh from the two injected providers in that order.
 */
package app.ui2;

import app.data.ConnectionChecker;
import com.evsanor.pressreader.android.core.ServicesCache;
import javax.inject.Provider;

public final class ZObjectProvider implements Provider {

    public final Provider<ConnectionChecker> connectionCheckerProvider;
    public final Provider<ServicesCache> coreProvider;

    /**
     * Both providers are stored unevaluated, so nothing is fetched until get runs.
     */
    public ZObjectProvider(Provider<ConnectionChecker> connectionCheckerProvider, Provider<ServicesCache> coreProvider) {
        this.connectionCheckerProvider = connectionCheckerProvider;
        this.coreProvider = coreProvider;
    }

    @Override
    public final Object get() {
        return new ServiceReachabilityManager(connectionCheckerProvider.get(), coreProvider.get());
    }
}
