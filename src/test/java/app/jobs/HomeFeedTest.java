package app.jobs;

import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import android.app.Activity;
import app.TestApp;
import app.di5.AppContainer;
import app.navigation2.NavigationBar;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.FileReader;
import org.junit.Test;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import org.junit.runner.RunWith;
import app.HostRunner;

/** Job 3: the "For you" tab (tab_home: Navigator2.openNewsfeed, HomeFragment in TopNews mode) shows the server's articles; its menu button opens its menu, a touch on its search box the search screen. */
@RunWith(HostRunner.class)
public class HomeFeedTest extends TestApp {
    @Test
    public void forYouTabShowsArticlesOfTheFeed() throws Exception {
        Activity a = launch();
        // The tab bar's button, tapped as NavigationBar finds it (the bar may still be under the splash).
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.HOME, a);
        idle();
        String s = screen(a);
        boolean shown = false;
        try (FileReader in = new FileReader("stubs/server/data/articles.json")) {
            for (JsonElement article : JsonParser.parseReader(in).getAsJsonArray()) {
                shown |= s.contains(article.getAsJsonObject().get("title").getAsString());
            }
        }
        assertTrue(s, shown);
        // The toolbar's menu button opens its popup menu (a window over the feed).
        int windows = windows(a).size();
        tap(a, "menu");
        idle();
        assertTrue(screen(a), windows(a).size() > windows);
    }

    @Test
    public void aTouchOnTheSearchBoxOpensTheSearch() {
        Activity a = launch();
        skipOnboarding(a);
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.HOME, a);
        idle();
        assertNotNull(screen(a), touch(a, find(a, "articleFlowSearchView"), true));
        idle();
        assertNotNull(screen(a), find(a, "et_search_view"));
        // one tap opened one search screen: one Back is on the feed again
        pressBack(a);
        idle();
        assertNull(screen(a), shown(a, publications.ui.SearchFragment.class));
    }

    @Test
    public void anImageCardWithNoneBesideItTakesTheWholeRow() {
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.HOME, a);
        idle();
        // the stand-in's one article with an image: no other image card to pair with, so its card spans the feed
        View card = find(a, "Council approves new ferry route");
        assertTrue(screen(a), card != null);
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        assertTrue(card.getWidth() + " of " + ((View) card.getParent()).getWidth(), card.getWidth() > ((View) card.getParent()).getWidth() * 3 / 4);
    }
}
