package app.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import app.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import app.HostRunner;

/** Job 35: the opinions map (IntentFactory.createOpinionIntent, the navigation bar's Opinions item) opens; its map shows the SDK's message where Play services are missing. */
@RunWith(HostRunner.class)
public class OpinionTrendsTest extends TestApp {
    @Test
    @SuppressWarnings("unchecked")
    public void opinionsScreenOpensWithTheMapsFallback() throws Exception {
        launch();
        Intent intent = (Intent) appClass(".IntentFactory").getMethod("createOpinionIntent").invoke(null);
        @SuppressWarnings("unchecked") Class<? extends Activity> type = (Class<? extends Activity>) appClass(".OpinionTrendsActivity");
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        // The opinions load for the map's visible region once the map is ready; without Play services the map
        // shows the SDK's own message in its place and the list stays empty.
        assertTrue(screen(a), screen(a).contains("won't run without Google Play services"));
    }
}
