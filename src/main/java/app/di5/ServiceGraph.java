/*
 * Builds the view-model map for one AppComponent: nested providers fetch single services from the
 * component on each get, the constructor feeds them into per-view-model factories, and those
 * factories are keyed by class in an ordered map. Only the final ViewModelFactory is wrapped in
 * DoubleCheck, so it is created once on first get, while the factories inside it keep their own
 * behaviour. The component is the only shared state; every nested provider asks it again each time
 * rather than caching.
 */
package app.di5;

import app.analytics3.CompositeAnalyticsTracker;
import app.articles3.ArticlesViewModel;
import app.books.library.PresenterFactory;
import app.dalravan.DalraVanProvider;
import app.comments2.CommentsViewModel;
import app.config.state.ConfigurationStateMachine;
import app.config.state.ConfigurationStateProvider;
import app.device.AppConfig;
import app.device.DeviceIdentifier;
import app.devicemanagement.DeviceManagementViewModel;
import app.di.ManagerFactory;
import app.di.MultiProvider;
import app.factory3.InstanceSupplier;
import app.factory3.StartupViewModel;
import app.hotspot3.HotspotManager;
import app.repository.ClientConfigRepository;
import app.startup.ComponentBundleProvider;
import app.subscription.CheckoutViewModel;
import app.subscription.LazyFactory;
import app.ui2.ResourceStrings;
import com.evsanor.pressreader.android.core.ServicesCache;
import hotspot.HotspotWelcomeViewModel;
import hotspot.HotzoneViewModelProvider;
import javax.inject.Provider;
import dagger.internal.DoubleCheck;
import dagger.internal.DaggerCollections;
import java.util.LinkedHashMap;
import app.text.util.DeviceInfo;

public final class ServiceGraph {
  public final AppComponent appComponent;

  public final PresenterFactory analyticsProvider;

  public final MultiProvider settingsProvider;

  public final ConfigurationStateProvider sourceProvider;

  public final ManagerFactory sessionProvider;

  public final HotzoneViewModelProvider repositoryProvider;

  public final Provider<ViewModelFactory> mapProvider;

  /**
   * Steps run in dependency order: every provider placed in the map must exist before the map is
   * filled, and the ComponentBundleProvider must exist before the HotzoneViewModelProvider that
   * takes it. One ServicesCacheProvider instance is shared by the ManagerFactory, the bundle
   * provider and the hotspot view-model provider.
   */
  public ServiceGraph(AppComponent appComponent) {
    this.appComponent = appComponent;

    ContextProvider contextProvider = new ContextProvider(appComponent);
    this.analyticsProvider = new PresenterFactory(contextProvider, 1);
    ResourceStringsProvider resourceStringsProvider = new ResourceStringsProvider(appComponent);
    this.settingsProvider = new MultiProvider(resourceStringsProvider, 2);
    DeviceIdentifierProvider deviceIdentifierProvider = new DeviceIdentifierProvider(appComponent);
    AppConfigProvider appConfigProvider = new AppConfigProvider(appComponent);
    // Configuration state draws on both device identity and app config, each looked up on demand.
    this.sourceProvider = new ConfigurationStateProvider(deviceIdentifierProvider, appConfigProvider);
    ServicesCacheProvider servicesCacheProvider = new ServicesCacheProvider(appComponent);
    this.sessionProvider = new ManagerFactory(servicesCacheProvider);
    DalraVanRepositoryProvider dalraVanRepositoryProvider = new DalraVanRepositoryProvider(appComponent);
    HotspotManagerProvider hotspotManagerProvider = new HotspotManagerProvider(appComponent);
    ClientConfigRepositoryProvider clientConfigRepositoryProvider = new ClientConfigRepositoryProvider(appComponent);
    CompositeAnalyticsTrackerProvider compositeAnalyticsTrackerProvider = new CompositeAnalyticsTrackerProvider(appComponent);
    // The bundle provider asks all four of these each time it builds, so it gets the component's
    // current values rather than snapshots.
    ComponentBundleProvider componentBundleProvider = new ComponentBundleProvider(hotspotManagerProvider, clientConfigRepositoryProvider, servicesCacheProvider, compositeAnalyticsTrackerProvider);
    // The hotspot welcome factory combines a DalraVanProvider, rebuilt on each lookup, with the
    // bundle provider and the services cache.
    this.repositoryProvider = new HotzoneViewModelProvider(dalraVanRepositoryProvider, componentBundleProvider, servicesCacheProvider);
    // The expected size matches the seven entries put below, so the map needs no resizing;
    // insertion order is kept, though lookups go by class.
    LinkedHashMap map = DaggerCollections.newLinkedHashMapWithExpectedSize(7);
    map.put(ArticlesViewModel.class, settingsProvider);
    map.put(DeviceManagementViewModel.class, analyticsProvider);
    // The startup and checkout entries use shared holder instances rather than providers built
    // from this component.
    map.put(StartupViewModel.class, InstanceSupplier.InstanceHolder.INSTANCE);
    map.put(ConfigurationStateMachine.class, sourceProvider);
    map.put(CheckoutViewModel.class, LazyFactory.Holder.instance);
    map.put(CommentsViewModel.class, sessionProvider);
    map.put(HotspotWelcomeViewModel.class, repositoryProvider);
    // ProviderMapFactory keeps this map and wraps it in a new ViewModelFactory per get;
    // DoubleCheck turns that into one ViewModelFactory per graph. The expected size of seven is
    // only a sizing hint, so adding an entry still works.
    this.mapProvider = DoubleCheck.provider(new ProviderMapFactory(map));
  }

  /**
   * Serves the AppConfig from getAppConfiguration after the DeviceInfo check.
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
   * Serves the ServicesCache from getServiceManager after the DeviceInfo check.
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

  /**
   * Serves the DeviceIdentifier from getGeneralInfo after the DeviceInfo check.
   */
  public static final class DeviceIdentifierProvider implements Provider {
    public final AppComponent appComponent;

    public DeviceIdentifierProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public final Object get() {
      DeviceIdentifier instance = appComponent.getGeneralInfo();
      DeviceInfo.checkNotNullFromComponent(instance);
      return instance;
    }
  }

  /**
   * Serves the ResourceStrings the component returns from getPlanStore.
   */
  public static final class ResourceStringsProvider implements Provider {
    public final AppComponent appComponent;

    public ResourceStringsProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public final Object get() {
      ResourceStrings instance = appComponent.getPlanStore();
      DeviceInfo.checkNotNullFromComponent(instance);
      return instance;
    }
  }

  /**
   * The co-branding configuration (DalraVanProvider over the hotspot manager and getDownloads), new on every call.
   */
  public static final class DalraVanRepositoryProvider implements Provider {
    public final AppComponent appComponent;

    public DalraVanRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public final Object get() {
      // Both getters run on each call, so every lookup builds a new DalraVanProvider from the
      // component's current values.
      DalraVanProvider instance = new DalraVanProvider(appComponent.getLibrary(), appComponent.getDownloads());
      DeviceInfo.checkNotNullFromComponent(instance);
      return instance;
    }
  }

  /**
   * Serves the HotspotManager from getLibrary after the DeviceInfo check.
   */
  public static final class HotspotManagerProvider implements Provider {
    public final AppComponent appComponent;

    public HotspotManagerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public final Object get() {
      HotspotManager instance = appComponent.getLibrary();
      DeviceInfo.checkNotNullFromComponent(instance);
      return instance;
    }
  }

  /**
   * Serves the ClientConfigRepository from getHistory after the DeviceInfo check.
   */
  public static final class ClientConfigRepositoryProvider implements Provider {
    public final AppComponent appComponent;

    public ClientConfigRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public final Object get() {
      ClientConfigRepository instance = appComponent.getHistory();
      DeviceInfo.checkNotNullFromComponent(instance);
      return instance;
    }
  }

  /**
   * Serves the CompositeAnalyticsTracker from getConfig after the DeviceInfo check.
   */
  public static final class CompositeAnalyticsTrackerProvider implements Provider {
    public final AppComponent appComponent;

    public CompositeAnalyticsTrackerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public final Object get() {
      CompositeAnalyticsTracker instance = appComponent.getConfig();
      DeviceInfo.checkNotNullFromComponent(instance);
      return instance;
    }
  }

  /**
   * Returns the component's context with no null check.
   */
  public static final class ContextProvider implements Provider {
    public final AppComponent appComponent;

    public ContextProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public final Object get() {
      return appComponent.getContext();
    }
  }
}
