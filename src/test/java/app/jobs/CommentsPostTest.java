package app.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.HostRunner;
import app.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 13: a signed-in reader's comment on an article joins its thread. */
@RunWith(HostRunner.class)
public class CommentsPostTest extends TestApp {
    @Test
    public void signedInReaderPostsAComment() throws Exception {
        Activity a = launch();
        signIn(a, "ann@example.org", "harbour-1");
        tap(a, "btn_yes"); // the e-mail consent asked after sign-in
        idle();
        openFeedArticle(a);
        tap(a, "tools_comment_icon");
        idle();
        tap(a, "add_comment");
        idle();
        type(a, "comment_text", "A second ferry at last");
        tap(a, "add_comment");
        idle();
        // a row of the thread, not the composer's own text
        View posted = find(a, "A second ferry at last");
        assertTrue(screen(a), posted instanceof TextView && !(posted instanceof EditText));
    }
}
