package app.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import app.TestApp;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.install.model.InstallStatus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import app.HostRunner;

/**
 * Job 45: on a device with Play services (the server's config turns Play on: enable_google_play), a connectivity
 * change makes MainActivity check for updates: its AppUpdateNotifier asks Play Core's own update manager; when Play
 * reports (its install-status broadcast) that an update has been downloaded, the restart prompt shows.
 */
@RunWith(HostRunner.class)
@Config(shadows = AppUpdateTest.PlayServices.class)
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

    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minVersion) {
            return ConnectionResult.SUCCESS;
        }
    }
}
