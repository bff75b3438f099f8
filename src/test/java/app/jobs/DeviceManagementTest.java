package app.jobs;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import app.TestApp;
import app.devicemanagement.DeviceManagementFragment;
import app.di5.AppContainer;
import app.navigation2.RouterHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;

/** Job 24: Navigator2.openManageDevices (the device-limit answer's "manage devices") shows the device list screen. */
@RunWith(HostRunner.class)
public class DeviceManagementTest extends TestApp {
    @Test
    public void manageDevicesOpens() {
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService().openManageDevices(((RouterHost) a).primaryFragment(), null);
        idle();
        assertNotNull(screen(a), shown(a, DeviceManagementFragment.class));
        assertNotNull(screen(a), find(a, "toolbar"));
    }
}
