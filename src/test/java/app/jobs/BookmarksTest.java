package app.jobs;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import app.HostRunner;
import app.TestApp;
import app.bookmarks.BookmarksFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import stubserver.StubServer;

/** Job 14: a signed-in reader bookmarks an article from its tools; the More popup's Bookmarks lists it. */
@RunWith(HostRunner.class)
public class BookmarksTest extends TestApp {
    @Test
    public void bookmarkedArticleIsListed() throws Exception {
        Activity a = launch();
        signIn(a, "ann@example.org", "harbour-1");
        tap(a, "btn_yes"); // the e-mail consent after the sign-in
        idle();
        String title = openFeedArticle(a).get("title").getAsString();
        tap(a, "tools_bookmark_icon");
        idle();
        a.onBackPressed();
        idle();
        tap(a, "More");
        idle();
        tap(a, "Bookmarks");
        idle();
        BookmarksFragment bookmarks = shown(a, BookmarksFragment.class);
        assertNotNull(screen(a), bookmarks);
        assertNotNull(StubServer.requests + "\n" + screen(a), find(bookmarks.requireView(), title));
    }
}
