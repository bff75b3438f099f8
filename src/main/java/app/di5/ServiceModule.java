/*
 * A smaller graph for an AppComponent that caches a connection checker, a reachability manager
 * built on it, and a ViewModelFactory whose map has one entry for SplashViewModel. Nested
 * providers fetch the app config and services cache from the component on each get. DoubleCheck
 * wraps the three fields, so each object is created on first get and reused after.
 */
package app.di5;

import app.data.ConnectionChecker;
import app.device.AppConfig;
import app.provider.ProvidedObjectFactory;
import app.provider.SplashViewModel;
import app.puzzles.SimpleProvider;
import app.ui2.ServiceReachabilityManager;
import app.ui2.ServiceReachabilityManagerProvider;
import com.evsanor.pressreader.android.core.ServicesCache;
import javax.inject.Provider;
import dagger.internal.DoubleCheck;
import dagger.internal.DaggerCollections;
import java.util.LinkedHashMap;
import app.text.util.DeviceInfo;

public final class ServiceModule {
    public final AppComponent component;
    public final Provider<ConnectionChecker> connectionCheckerProvider;
    public final Provider<ServiceReachabilityManager> reachabilityManagerProvider;
    public final Provider<ViewModelFactory> viewModelFactoryProvider;

    /**
     * connectionCheckerProvider has to be assigned before the reachability manager is wired,
     * because that factory takes it; both are cached, so the reachability manager shares the one
     * ConnectionChecker.
     */
    public ServiceModule(AppComponent component) {
        this.component = component;
        AppConfigProvider appConfigProvider = new AppConfigProvider(component);
        connectionCheckerProvider = DoubleCheck.provider(new SimpleProvider(appConfigProvider, 2));
        ServicesCacheProvider servicesCacheProvider = new ServicesCacheProvider(component);
        reachabilityManagerProvider = DoubleCheck.provider(new ServiceReachabilityManagerProvider(connectionCheckerProvider, servicesCacheProvider));
        // The expected size of one matches the single splash entry.
        LinkedHashMap map = DaggerCollections.newLinkedHashMapWithExpectedSize(1);
        map.put(SplashViewModel.class, ProvidedObjectFactory.InstanceHolder.INSTANCE);
        viewModelFactoryProvider = DoubleCheck.provider(new ProviderMapFactory(map));
    }

    /**
     * Serves the AppConfig from getAppConfiguration, passed through the DeviceInfo check, on every
     * get.
     */
    public static final class AppConfigProvider implements Provider {
        public final AppComponent appComponent;

        public AppConfigProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            AppConfig instance = appComponent.getAppConfiguration();
            DeviceInfo.checkNotNullFromComponent(instance);
            return instance;
        }
    }

    /**
     * Serves the ServicesCache from getServiceManager, passed through the DeviceInfo check, on
     * every get.
     */
    public static final class ServicesCacheProvider implements Provider {
        public final AppComponent appComponent;

        public ServicesCacheProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            ServicesCache instance = appComponent.getServiceManager();
            DeviceInfo.checkNotNullFromComponent(instance);
            return instance;
        }
    }
}
