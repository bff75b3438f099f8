package app.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import publications.ui.PublicationsFragment;
import app.TestApp;
import app.di5.AppContainer;
import app.navigation2.NavigationBar;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.FileReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import app.HostRunner;

/** Job 4: the Catalog tab (tab_local_store: Navigator2.openMyPublications, LocalStoreHubFragment) lists the server's titles. */
@RunWith(HostRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen: the hub's rows under the catalog's stacked toolbar placeholders
public class CatalogTest extends TestApp {
    @Test
    public void catalogTabListsPublications() throws Exception {
        Activity a = launch();
        // The tab bar's button, tapped as NavigationBar finds it (the bar may still be under the splash).
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.LOCAL_STORE, a);
        idle();
        String s = text(shown(a, PublicationsFragment.class).requireView());
        boolean shown = false;
        try (FileReader in = new FileReader("stubs/server/data/catalog.json")) {
            for (JsonElement p : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("publications")) {
                shown |= s.contains(p.getAsJsonObject().get("title").getAsString());
            }
        }
        assertTrue(s + stubserver.StubServer.requests, shown);
    }
    /** The texts the catalog's own views show (the home feed under it shows the server's titles too). */
    private static String text(View v) {
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return v.getVisibility() == View.VISIBLE ? b.toString() : "";
    }
}
