package app.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import app.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;

/**
 * Job 45: MainActivity.checkForUpdates sets up the AppUpdateNotifier; Play's update service can't be reached here,
 * so its own no-update path runs: no update flow is started and the app stays open.
 */
@RunWith(HostRunner.class)
public class AppUpdateTest extends TestApp {
    @Test
    public void noUpdateFlowWithoutPlay() throws Exception {
        Activity a = launch();
        a.getClass().getMethod("checkForUpdates").invoke(a);
        idle();
        assertNotNull(a.getClass().getMethod("getAppUpdateNotifier").invoke(a));
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertFalse(a.isFinishing());
    }
}
