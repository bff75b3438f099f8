package app.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import app.TestApp;
import com.google.android.play.core.install.model.InstallStatus;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;

/**
 * Job 45: a connectivity change makes MainActivity of the Play build check for updates, on a device without Play
 * services too: its AppUpdateNotifier asks Play Core's own update manager; when Play reports (its install-status
 * broadcast) that an update has been downloaded, the restart prompt shows.
 */
@RunWith(HostRunner.class)
public class AppUpdateTest extends TestApp {
    @Test
    public void aConnectivityChangeChecksForUpdatesAndADownloadedOneShowsTheRestartPrompt() {
        Activity a = launch();
        network("none");
        idle();
        network("wifi");
        idle();
        a.sendBroadcast(new Intent("com.google.android.play.core.install.ACTION_INSTALL_STATUS")
                .putExtra("package.name", a.getPackageName()).putExtra("install.status", InstallStatus.DOWNLOADED));
        idle();
        String s = screen(a);
        assertTrue(s, s.contains("Update downloaded") && s.contains("Restart"));
    }
}
