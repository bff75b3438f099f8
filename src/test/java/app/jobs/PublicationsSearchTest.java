package app.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.TestApp;
import app.di5.AppContainer;
import app.navigation2.NavigationBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;

/**
 * Job 5: the catalog's search (Navigator2's SEARCH route, openSearchCatalog: PublicationsSearchFragment) lists the
 * title that matches the typed query and not the others.
 */
@RunWith(HostRunner.class)
public class PublicationsSearchTest extends TestApp {
    @Test
    public void typedQueryFindsItsTitle() {
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.SEARCH, a);
        idle();
        type(a, "et_search_view", "Prairie");
        idle();
        String s = screen(a);
        assertTrue(s, s.contains("Prairie Voice"));
        assertFalse(s, s.contains("Sportblatt Nord"));
    }
}
