/*
 * Provider classes that each fetch one dependency from an AppComponent when get is called, plus
 * public slots for the view-model providers a graph builds from them. Each nested provider keeps
 * its component and asks it again on every get, so any caching is up to the component. Most pass
 * the result to DeviceInfo.checkNotNullFromComponent before returning it, while ContextProvider
 * returns the context directly. The get methods return Object, so callers cast to the type the
 * component getter yields.
 */
package app.di5;

import app.analytics3.CompositeAnalyticsTracker;
import app.dalravan.DalraVanProvider;
import app.config.state.ConfigurationStateProvider;
import app.device.AppConfig;
import app.device.DeviceIdentifier;
import app.di.ManagerFactory;
import app.di.MultiProvider;
import app.hotspot3.HotspotManager;
import app.repository.ClientConfigRepository;
import app.ui2.ResourceStrings;
import com.evsanor.pressreader.android.core.ServicesCache;
import hotspot.HotzoneViewModelProvider;
import javax.inject.Provider;
import app.text.util.DeviceInfo;

public final class ComponentHolder {
  /**
   * The six public fields are plain mutable slots; no code in this class writes them, so each is
   * null until set from outside.
   */
  public ManagerFactory accountProvider;

  public MultiProvider settingsProvider;

  public ConfigurationStateProvider sourceProvider;

  public ManagerFactory sessionProvider;

  public HotzoneViewModelProvider repositoryProvider;

  public Provider<ViewModelFactory> mapProvider;

  /**
   * Serves the ResourceStrings the component returns from getPlanStore, looked up again on each
   * get.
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
   * Serves the component's DeviceIdentifier from getGeneralInfo, looked up on each get.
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
   * Serves the component's AppConfig from getAppConfiguration, looked up on each get.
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
   * Serves the component's ServicesCache from getServiceManager, looked up on each get.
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
   * The co-branding configuration (DalraVanProvider over the hotspot manager and getDownloads), new on every call.
   */
  public static final class DalraVanRepositoryProvider implements Provider {
    public final AppComponent appComponent;

    public DalraVanRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public final Object get() {
      // Both component getters run on every call, so each get builds a DalraVanProvider from
      // whatever the component returns at that moment.
      DalraVanProvider instance = new DalraVanProvider(appComponent.getLibrary(), appComponent.getDownloads());
      DeviceInfo.checkNotNullFromComponent(instance);
      return instance;
    }
  }

  /**
   * Serves the HotspotManager the component returns from getLibrary.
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
   * Serves the ClientConfigRepository the component returns from getHistory.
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
   * Serves the CompositeAnalyticsTracker the component returns from getConfig.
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
   * Returns the component's context straight through, with no DeviceInfo check, unlike its
   * siblings.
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
