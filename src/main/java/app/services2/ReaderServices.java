/*
 * Holder that pairs the ServicesCache with a DeviceIdentifier, which is stored in the field named
 * presenter; getServiceManager returns the same cache held in core.
 */
package app.services2;

import com.evsanor.pressreader.android.core.ServicesCache;

import app.device.DeviceIdentifier;

public final class ReaderServices {
    public final ServicesCache core;
    public final DeviceIdentifier presenter;

    public ReaderServices(ServicesCache core, DeviceIdentifier presenter) {
        this.core = core;
        this.presenter = presenter;
    }

    /** The services cache (the same object as core). */
    public ServicesCache getServiceManager() {
        return core;
    }
}
