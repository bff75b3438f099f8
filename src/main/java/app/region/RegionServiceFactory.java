package app.region;

import app.device.DeviceIdentifier;
import app.device.ReaderSettings;
import app.di5.RegionDefaults;
import com.evsanor.pressreader.android.core.ServicesCache;
import javax.inject.Provider;

/**
 * Builds a new RegionService on every get() from the values its providers give at that call.
 */
public final class RegionServiceFactory implements Provider<RegionService> {
    public final Provider<?> settingsProvider;
    public final Provider<?> generalInfoProvider;
    public final Provider<?> serviceManagerProvider;
    public final RegionDefaults defaults;

    public RegionServiceFactory(Provider<?> settingsProvider, Provider<?> generalInfoProvider, Provider<?> serviceManagerProvider, RegionDefaults defaults) {
        this.settingsProvider = settingsProvider;
        this.generalInfoProvider = generalInfoProvider;
        this.serviceManagerProvider = serviceManagerProvider;
        this.defaults = defaults;
    }

    @Override
    public RegionService get() {
        return new RegionService((ReaderSettings) settingsProvider.get(), (DeviceIdentifier) generalInfoProvider.get(), (ServicesCache) serviceManagerProvider.get(), defaults);
    }
}
