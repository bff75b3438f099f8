package app.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import app.HostRunner;
import app.TestApp;
import app.bookmarks.BookmarksFragment;
import app.callbacks4.CollectionBookmarkDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/**
 * Job 14: a signed-in reader bookmarks an article from its tools: with read-later on in the server's config, the
 * collections dialog asks where to save it (Read later ticked); saved there, the More popup's Bookmarks lists it.
 */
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
        Dialog collections = ShadowDialog.getLatestDialog();
        assertTrue(screen(a), collections instanceof CollectionBookmarkDialog && collections.isShowing());
        View dialog = collections.getWindow().getDecorView();
        assertNotNull(screen(a), find(dialog, "Read later"));
        View save = find(dialog, "dialog_done");
        assertTrue("Save is off with Read later ticked", save.isEnabled());
        save.performClick();
        idle();
        assertFalse("the dialog stays after Save", collections.isShowing());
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
