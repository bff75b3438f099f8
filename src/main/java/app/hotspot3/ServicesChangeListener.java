package app.hotspot3;

import app.ui2.ServiceReachabilityManager;
import com.evsanor.pressreader.android.core.Service;
import java.util.List;

/**
 * The hotspot manager's listener on the reachable services: a change of the service list reloads
 * the hotspot status (the reload message, as a network change does).
 */
public final class ServicesChangeListener implements ServiceReachabilityManager.ServicesProvider {
    public final HotspotManager manager;

    public ServicesChangeListener(HotspotManager manager) {
        this.manager = manager;
    }

    @Override
    public void accept(List<? extends Service> services) {
        manager.reloadHandler.removeMessages(1);
        manager.reloadHandler.sendEmptyMessage(1);
    }
}
