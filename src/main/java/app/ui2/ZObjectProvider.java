package app.ui2;

import app.data.ConnectionChecker;
import com.evsanor.pressreader.android.core.ServicesCache;
import j00.d_2;

public final class ZObjectProvider implements d_2 {

    public final d_2<ConnectionChecker> connectionCheckerProvider;
    public final d_2<ServicesCache> coreProvider;

    public ZObjectProvider(d_2<ConnectionChecker> connectionCheckerProvider, d_2<ServicesCache> coreProvider) {
        this.connectionCheckerProvider = connectionCheckerProvider;
        this.coreProvider = coreProvider;
    }

    @Override
    public final Object get() {
        return new ServiceReachabilityManager(connectionCheckerProvider.get(), coreProvider.get());
    }
}
