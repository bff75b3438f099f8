package app.services2;

import com.evsanor.pressreader.android.core.ServicesCache;

/**
 * Wraps a single ServicesCache reference, fixed at construction.
 */
public final class CoreHolder {
    public final ServicesCache core;

    public CoreHolder(ServicesCache core) {
        this.core = core;
    }

    /** The services cache (the same object as core). */
    public ServicesCache getServiceManager() {
        return core;
    }
}
