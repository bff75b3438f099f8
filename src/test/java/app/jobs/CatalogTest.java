package app.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.TestApp;
import app.di5.AppContainer;
import app.navigation2.NavigationBar;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.FileReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;

/** Job 4: the Catalog tab (tab_local_store: Navigator2.openMyPublications, LocalStoreHubFragment) lists the server's titles. */
@RunWith(HostRunner.class)
public class CatalogTest extends TestApp {
    @Test
    public void catalogTabListsPublications() throws Exception {
        Activity a = launch();
        // The tab bar's button, tapped as NavigationBar finds it (the bar may still be under the splash).
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.LOCAL_STORE, a);
        idle();
        String s = screen(a);
        boolean shown = false;
        try (FileReader in = new FileReader("stubs/server/data/catalog.json")) {
            for (JsonElement p : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("publications")) {
                shown |= s.contains(p.getAsJsonObject().get("title").getAsString());
            }
        }
        assertTrue(s + stubserver.StubServer.requests, shown);
    }
}
