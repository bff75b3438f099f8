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
import android.view.View;
import android.widget.TextView;
import app.HostRunner;
import app.TestApp;
import app.background.PopupsDialog;
import app.cyvevan.CyveVanFragment;
import app.di5.AppContainer;
import app.geo.StatusItem;
import app.hotspot3.HotspotManager;
import app.navigation2.NavigationBar;
import com.evsanor.pressreader.android.CyveVanActivity;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/**
 * Job 34: the start's geofence scanner registers the fences around the device (the stand-in's hotspots.json); the
 * location service's proximity alert for one reaches the app's receiver, whose fix inside the fence marks that
 * hotspot; the status the stand-in gives for the fence names it, the catalog's hotspot button shows it, and its tap
 * opens the hotspot popup for it (a web page; its text is the page's script, which the test's web view doesn't run); the
 * status is asked again at the server's interval. The tab bar's hotspot entry opens the hotspot map, which places the
 * hotspots around the device.
 */
@RunWith(HostRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the geofence's test first: after the hotspot screen's, its fix's check found no hotspot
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
        // The status is asked again at the interval the server gave (call-interval 900 s), not before: half an hour
        // brings at most two more.
        int asked = statusRequests();
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
        assertTrue(asked + " then " + statusRequests(), statusRequests() <= asked + 2);
    }

    /**
     * On a start after the first (whose config turned hotspots on), with the device's location known: the tab bar's
     * More, then its hotspot entry, opens the hotspot map; its My location moves the map to the device, where it places
     * the hotspots that the stand-in finds in the map's visible region, each as a marker and a row of its list, the
     * nearest first; a marker's tap selects its hotspot and shows its info window, with its address and phone.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the info window drawn as a picture, as the map draws it
    public void hotspotMapPlacesTheHotspotsAroundTheDevice() {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        pastSplash(launch());
        // near the Halifax hotspots, outside every fence
        at(context.getSystemService(LocationManager.class), 44.6400, -63.5699);
        Activity a = launch();
        pastSplash(a);
        tap(a, a.getString(R.string.navigation_more));
        idle();
        View entry = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.hotspothub_title));
        while (!entry.isClickable()) entry = (View) entry.getParent();
        entry.performClick();
        idle();
        CyveVanFragment map = shown(a, CyveVanFragment.class);
        assertNotNull(fragments(a).toString(), map);
        // the entry opens it for a search (an empty one), which leaves the camera where it is; My location moves it
        tap(a, "mapview_mylocation");
        idle();
        LatLngBounds region = map.googleMap.getProjection().getVisibleRegion().latLngBounds;
        assertTrue(region.toString(), region.contains(new LatLng(44.6400, -63.5699)));
        assertEquals(10f, map.googleMap.getCameraPosition().zoom, 0.01f);
        List<String> listed = new ArrayList<>();
        for (HotSpotInfoMarker m : map.listAdapter.markers) listed.add(m.title);
        // the four Halifax places (one cluster at this zoom), nearest first; Regina's and Vancouver's lie outside
        assertEquals(Arrays.asList("Harbourfront Café", "Citadel Hill Hotel", "North End Library", "Dartmouth Ferry Terminal"), listed);
        for (String title : listed) assertNotNull(title + "\n" + screen(a), find(map.getView(), title));
        tap(a, "Citadel Hill Hotel");
        idle();
        // the map centres the marker, whose clusters come again: the selected place's new marker shows the window
        assertEquals("Citadel Hill Hotel", map.mapState.selectedMarker.title);
        assertEquals(new LatLng(44.6473, -63.5806), map.googleMap.getCameraPosition().target);
        assertTrue(map.mapWrapper.marker.isInfoWindowShown());
        assertEquals("Citadel Hill Hotel", map.mapWrapper.marker.getTitle());
        assertEquals("Citadel Hill Hotel", map.mapHelper.getTitleView().getText().toString());
        assertEquals("12 Garrison Road, Halifax", map.mapHelper.getAddressView().getText().toString());
        assertEquals("+1 902 555 0102", map.mapHelper.getContactView().getText().toString());
    }

    /**
     * The hotspot screen started by itself, the device's location known: its tips show 2 s after the list loads, while
     * not yet seen; a tap closes them for good, so that a load again (after a search that finds nothing, whose empty
     * bounds leave the map to its clusters, none for the pattern; and after the search is cleared) brings them back no
     * more, and a row's tap reaches the row, which selects its place and closes the list.
     */
    @Test
    public void hotspotSearchFindingNothingAndClosedTips() {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        pastSplash(launch());
        at(context.getSystemService(LocationManager.class), 44.6400, -63.5699);
        Activity a = startActivity(new Intent(context, CyveVanActivity.class));
        for (int i = 0; i < 30 && find(a, "tipsGeneral") == null; i++) settle(500);
        touch(a, find(a, "tipsGeneral"), true);
        type(a, "searchEdit", "zzqx");
        keyboardAction((TextView) find(a, "searchEdit"));
        TextView header = a.findViewById(R.id.listview_header_text);
        for (int i = 0; i < 30 && !header.getText().toString().equals(a.getString(R.string.showing_count_total, "0", "0").toUpperCase()); i++) settle(500);
        assertEquals(a.getString(R.string.showing_count_total, "0", "0").toUpperCase(), header.getText().toString());
        tap(a, "searchClose");
        tap(a, "searchBack");
        for (int i = 0; i < 30 && !header.getText().toString().equals(a.getString(R.string.showing_count_total, "4", "4").toUpperCase()); i++) settle(500);
        settle(2500); // past the tips' delay
        assertNull(screen(a), find(a, "tipsGeneral"));
        tap(a, "toolbarIconHome");
        settle(1000);
        touch(a, find(a.findViewById(R.id.listview), "Citadel Hill Hotel"), true);
        settle(1000);
        assertNull(screen(a), find(a, "listview_stub"));
    }

    /**
     * The hotspot screen started by itself, the device's location known: a search that finds nothing, after the list
     * held the hotspots around the device, leaves the list saying that there are none.
     */
    @Test
    public void hotspotSearchFindingNothingSaysSo() {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        pastSplash(launch());
        at(context.getSystemService(LocationManager.class), 44.6400, -63.5699);
        Activity a = startActivity(new Intent(context, CyveVanActivity.class));
        TextView header = a.findViewById(R.id.listview_header_text);
        for (int i = 0; i < 30 && !header.getText().toString().equals(a.getString(R.string.showing_count_total, "4", "4").toUpperCase()); i++) settle(500);
        assertEquals(a.getString(R.string.showing_count_total, "4", "4").toUpperCase(), header.getText().toString());
        type(a, "searchEdit", "zzqx");
        keyboardAction((TextView) find(a, "searchEdit"));
        for (int i = 0; i < 30 && !header.getText().toString().equals(a.getString(R.string.showing_count_total, "0", "0").toUpperCase()); i++) settle(500);
        tap(a, "toolbarIconHome");
        settle(1000);
        assertNotNull(screen(a), find(a, a.getString(R.string.hotspots_none)));
    }

    private static void pastSplash(Activity a) {
        if (find(a, "onboarding_get_started_button") != null) {
            skipOnboarding(a);
        }
    }

    private static int statusRequests() {
        int n = 0;
        for (String r : StubServer.requests) if (r.equals("DQ get-hotspot-status")) n++;
        return n;
    }

    /** A mail link in the hotspot popup, on a device with no mail app: the popup takes the link, and the app runs on. */
    @Test
    public void enteringAGeofenceThenAMailLinkInThePopupWithNoMailApp() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.LOCAL_STORE, a);
        idle();
        LocationManager lm = context.getSystemService(LocationManager.class);
        at(lm, 44.6400, -63.5699);
        PendingIntent fence = null;
        for (PendingIntent p : AppContainer.getInstance().getRatingProvider().locationTracker.getProximityIntents()) {
            if ("hz-101".equals(shadowOf(p).getSavedIntent().getStringExtra("_id"))) fence = p;
        }
        fence.send(context, 0, new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true));
        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
        at(lm, 44.6477, -63.5700);
        tap(a, "hotSpot");
        idle();
        PopupsDialog popup = ((MainActivity) a).getPresenter().popup;
        assertNotNull("the tap opened no popup", popup);
        shadowOf(context).checkActivities(true);
        assertTrue(shadowOf(popup.webView).getWebViewClient().shouldOverrideUrlLoading(popup.webView, "mailto:help@example.org"));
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
