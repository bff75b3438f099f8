package app.region;

import app.device.DeviceIdentifier;
import app.device.ReaderSettings;
import app.di5.RegionDefaults;
import com.evsanor.pressreader.android.core.ServicesCache;

/**
 * Holds what its factory hands it: settings, generalInfo, serviceManager, defaults.
 */
public final class RegionService {
    public final ReaderSettings settings;
    public final DeviceIdentifier generalInfo;
    public final ServicesCache serviceManager;
    public final RegionDefaults defaults;

    public RegionService(ReaderSettings settings, DeviceIdentifier generalInfo, ServicesCache serviceManager, RegionDefaults defaults) {
        this.settings = settings;
        this.generalInfo = generalInfo;
        this.serviceManager = serviceManager;
        this.defaults = defaults;
    }
}
