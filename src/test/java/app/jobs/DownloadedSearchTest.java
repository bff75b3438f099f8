package app.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import app.TestApp;
import app.di5.AppContainer;
import app.navigation2.RouterHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;
import stubserver.StubServer;

/**
 * Job 6: the search of downloaded content (Navigator2.openDownloadedSearch, opened_from_downloaded) searches the
 * local database only: nothing is downloaded, so the server is not asked and no article of its data shows.
 */
@RunWith(HostRunner.class)
public class DownloadedSearchTest extends TestApp {
    @Test
    public void searchOfDownloadedContentStaysLocal() {
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService()
                .openDownloadedSearch(((RouterHost) a).secondaryFragment(), true, "", null);
        idle();
        assertNotNull(screen(a), find(a, "et_search_view"));
        int before = StubServer.requests.size();
        type(a, "et_search_view", "ferry");
        idle();
        String s = screen(a);
        assertFalse(s, s.contains("Council approves new ferry route"));
        assertFalse(StubServer.requests.toString(), StubServer.requests.subList(before, StubServer.requests.size()).stream()
                .anyMatch(r -> r.contains("SearchArticles") || r.contains("catalog/search")));
    }
}
