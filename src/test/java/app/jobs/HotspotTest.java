package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import app.HostRunner;
import app.TestApp;
import app.background.PopupsDialog;
import app.di5.AppContainer;
import app.geo.StatusItem;
import app.hotspot3.HotspotManager;
import app.navigation2.NavigationBar;
import com.evsanor.pressreader.android.MainActivity;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 34: the start's geofence scanner registers the fences around the device (the stand-in's hotspots.json); the
 * location service's proximity alert for one reaches the app's receiver, whose fix inside the fence marks that
 * hotspot; the status the stand-in gives for the fence names it, the catalog's hotspot button shows it, and its tap
 * opens the hotspot popup for it (a web page; its text is the page's script, which the test's web view doesn't run).
 */
@RunWith(HostRunner.class)
public class HotspotTest extends TestApp {
    @Test
    public void enteringAGeofenceMarksTheHotspot() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.LOCAL_STORE, a);
        idle();
        LocationManager lm = context.getSystemService(LocationManager.class);
        // Near the Halifax hotspots, outside every fence.
        at(lm, 44.6400, -63.5699);
        assertNull(screen(a), find(a, "hotSpot"));
        HotspotManager hotspots = AppContainer.getInstance().getRatingProvider();
        PendingIntent fence = null;
        for (PendingIntent p : hotspots.locationTracker.getProximityIntents()) {
            if ("hz-101".equals(shadowOf(p).getSavedIntent().getStringExtra("_id"))) fence = p;
        }
        assertNotNull("no proximity alert for hz-101", fence);
        // The location service fires the alert on entering; the receiver asks for a fix ten seconds later.
        fence.send(context, 0, new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true));
        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
        at(lm, 44.6477, -63.5700);
        assertEquals("hz-101", hotspots.getCurrentHotspot().getId());
        assertEquals(StatusItem.Status.ACTIVE, hotspots.currentStatus.getStatus());
        assertEquals("Harbourfront Café", hotspots.currentStatus.getTitle());
        // The button's tap opens the hotspot popup for the current hotspot: the popups page in its web view.
        tap(a, "hotSpot");
        idle();
        PopupsDialog popup = ((MainActivity) a).getPresenter().popup;
        assertNotNull("the tap opened no popup", popup);
        assertEquals("hz-101", hotspots.prefs.getString("HS.WELCOME.LAST", null));
        assertTrue(shadowOf(popup.webView).getLastLoadedUrl(), shadowOf(popup.webView).getLastLoadedUrl().endsWith("popups.html?systemName=Android"));
    }

    /** A fix at the place on every enabled provider, as the device's location service reports it. */
    private static void at(LocationManager lm, double lat, double lng) {
        for (String provider : lm.getProviders(true)) {
            Location l = new Location(provider);
            l.setLatitude(lat);
            l.setLongitude(lng);
            l.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(l);
        }
        idle();
    }
}
