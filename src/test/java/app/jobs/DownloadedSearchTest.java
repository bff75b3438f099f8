package app.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import app.HostRunner;
import app.TestApp;
import app.di5.AppContainer;
import app.fragments.MyLibraryFragment;
import app.navigation2.NavigationBar;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView;
import org.junit.Test;
import org.junit.runner.RunWith;
import publications.ui.SearchFragment;
import stubserver.StubServer;

/**
 * Job 6: an issue ordered and downloaded on Wi-Fi is indexed for the search of downloaded content; My Library's
 * search (Navigator2.openDownloadedSearch: SearchFragment opened from the downloaded items) finds its article on
 * the Stories page.
 */
@RunWith(HostRunner.class)
public class DownloadedSearchTest extends TestApp {
    @Test
    public void downloadedIssueIsFound() {
        Activity a = orderOnWifi("pv02", "20261214");
        // the downloaded issue is indexed after its download (slowly on a loaded machine)
        String indexed = "";
        for (int i = 0; i < 60 && !indexed.contains("Juniors win the prairie cup"); i++) {
            settle(1000);
            indexed = AppContainer.getInstance().getRssProvider()
                    .query(-1, "SELECT article_title FROM full_text_search WHERE full_text_search MATCH 'prairie'").toString();
        }
        assertTrue(StubServer.requests + "\n" + indexed, indexed.contains("Juniors win the prairie cup"));

        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.MY_LIBRARY, a);
        idle();
        shown(a, MyLibraryFragment.class).requireView().findViewById(R.id.search).performClick();
        idle();
        SearchFragment search = shown(a, SearchFragment.class);
        assertNotNull(screen(a), search);
        ((EditText) find(search.requireView(), "et_search_view")).setText("prairie");
        idle();
        View stories = find(search.requireView(), "Stories");
        assertNotNull(screen(a), stories);
        while (!stories.isClickable()) stories = (View) stories.getParent();
        stories.performClick();
        idle();
        idle();
        SearchResultsArticlesView page = find(a, SearchResultsArticlesView.class);
        assertNotNull(screen(a), page);
        assertNotNull(StubServer.requests + "\n" + screen(a), find(page, "Juniors win the prairie cup"));
    }
}
