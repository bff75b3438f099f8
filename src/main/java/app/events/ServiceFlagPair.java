package app.events;

import com.evsanor.pressreader.android.core.Service;

public final class ServiceFlagPair {
    public final Service service;
    public final boolean enabled;

    public ServiceFlagPair(Service service, boolean enabled) {
        this.service = service;
        this.enabled = enabled;
    }
}
