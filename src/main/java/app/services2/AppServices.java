/*
 * Holder that pairs the ServicesCache with a Gson instance; getServiceManager returns the same
 * cache held in core.
 */
package app.services2;

import com.google.gson.Gson;
import com.evsanor.pressreader.android.core.ServicesCache;

public final class AppServices {
    public final ServicesCache core;
    public final Gson gson;

    public AppServices(ServicesCache core, Gson gson) {
        this.core = core;
        this.gson = gson;
    }


    /** The services cache (the same object as core). */
    public ServicesCache getServiceManager() {
        return core;
    }
}
