package app.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.HostRunner;
import app.TestApp;
import com.evsanor.pressreader.android.opinion.OpinionListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/**
 * Job 35: the opinions screen (IntentFactory.createOpinionIntent, the navigation bar's Opinions item) on a device
 * whose location is known: once its map is ready it centres on the device and asks for the opinions of the map's
 * visible region, which the list shows (those placed elsewhere stay out); a trend picked among the region's opinion
 * leaders narrows them to the opinions on it, and a search (the keyboard's search key) to those that say the words.
 */
@RunWith(HostRunner.class)
public class OpinionTrendsTest extends TestApp {
    private static final String FERRY = "Finally! The old ferry was always full in July.";
    private static final String TIMETABLE = "Let's hope the hourly timetable holds in winter too.";
    private static final String FISH = "Fresh fish out of the wind at last.";
    private static final String REGINA = "What a final. That last goal!";

    @Test
    public void opinionsOfTheMapsRegionAreListedAndNarrowed() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        launch();
        LocationManager lm = context.getSystemService(LocationManager.class);
        for (String provider : lm.getProviders(true)) { // the device is in Halifax
            Location l = new Location(provider);
            l.setLatitude(44.6477);
            l.setLongitude(-63.5700);
            l.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(l);
        }
        Intent intent = (Intent) appClass(".IntentFactory").getMethod("createOpinionIntent").invoke(null);
        Activity a = startActivity(intent);
        idle();
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("GET opinions/OpinionsOnlineMap"));
        String s = opinions(a);
        assertTrue(s, s.contains(FERRY) && s.contains(TIMETABLE) && s.contains(FISH) && s.contains("Opinions (3)"));
        assertFalse(s, s.contains(REGINA));

        // the leaders' row opens the region's trends; the fish market's (its article's tag) filters the map and list
        tap(a, "3 opinion leaders");
        idle();
        tap(a, "Economy");
        idle();
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("GET opinions/OpinionsOfflineMap"));
        s = opinions(a);
        assertTrue(s, s.contains(FISH) && s.contains("Opinions (1)") && s.contains("Economy"));
        assertFalse(s, s.contains(FERRY) || s.contains(TIMETABLE));

        type(a, "searchEdit", "ferry");
        keyboardAction((TextView) find(a, "searchEdit"));
        idle();
        s = opinions(a);
        assertTrue(s, s.contains(FERRY) && s.contains("Opinions (1)"));
        assertFalse(s, s.contains(TIMETABLE) || s.contains(FISH));
    }

    /** The screen with the opinions list scrolled to its end (below the map's strip and the leaders' rows). */
    private static String opinions(Activity a) {
        RecyclerView list = ((OpinionListView) find(a, "opinionListView")).list.getCurrentList();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        return screen(a);
    }
}
