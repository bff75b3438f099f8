package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.HostRunner;
import app.TestApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.FileReader;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 13: an article's comment button shows its thread's comments from the server with their dates (posting needs a signed-in reader: not covered). */
@RunWith(HostRunner.class)
public class CommentsTest extends TestApp {
    @Test
    public void articleCommentButtonShowsItsComments() throws Exception {
        Activity a = launch();
        JsonObject article = openFeedArticle(a);
        tap(a, "tools_comment_icon");
        idle();
        String s = screen(a);
        int shown = 0;
        try (FileReader in = new FileReader("stubs/server/data/comments.json")) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("articleId").getAsString().equals(article.get("id").getAsString()) && c.get("parentPostId").getAsInt() == 0) {
                    assertTrue(s, s.contains(c.get("text").getAsString()));
                    // its post date is the server's time of the comment (the data keeps seconds)
                    java.util.Date posted = new java.util.Date(c.get("time").getAsLong() * 1000);
                    assertTrue(s, s.contains(java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(posted)));
                    shown++;
                }
            }
        }
        assertTrue(s, shown > 0);
    }

    /** A signed-in reader's comment of many lines shows its first lines and "more" in the thread. */
    @Test
    public void aLongCommentShowsItsFirstLinesAndMore() throws Exception {
        Activity a = launch();
        signIn(a, "ann@example.org", "harbour-1");
        tap(a, "btn_yes"); // the e-mail consent asked after sign-in
        idle();
        openFeedArticle(a);
        tap(a, "tools_comment_icon");
        idle();
        tap(a, "add_comment");
        idle();
        StringBuilder text = new StringBuilder("Ferry line 1");
        for (int i = 2; i <= 12; i++) text.append("\nFerry line ").append(i);
        type(a, "comment_text", text.toString());
        tap(a, "add_comment");
        idle();
        // the thread's row of it (not the composer's field): its first lines, cut, and its "more"
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>(java.util.List.of(a.getWindow().getDecorView()));
        android.widget.TextView row = null;
        while (!views.isEmpty() && row == null) {
            android.view.View v = views.poll();
            if (v instanceof android.widget.TextView && !(v instanceof android.widget.EditText)
                    && ((android.widget.TextView) v).getText().toString().startsWith("Ferry line 1\n")) row = (android.widget.TextView) v;
            for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
        }
        assertTrue(screen(a), row != null && row.getText().toString().contains("Ferry line 7") && !row.getText().toString().contains("Ferry line 12"));
        assertTrue(screen(a), find((android.view.View) row.getParent(), "text_more") != null);
    }

    /** A single tap on a page of a comment's image gallery hides its info overlay and locks the pager. */
    @Test
    public void aTapOnACommentGalleryPageHidesItsOverlay() throws Exception {
        Activity a = launch();
        com.evsanor.pressreader.android.reading.simple.ArticleGalleryViewPager pager = new com.evsanor.pressreader.android.reading.simple.ArticleGalleryViewPager(a, null);
        android.view.View page = android.view.LayoutInflater.from(a).inflate(com.evsanor.pressreader.android.R.layout.article_gallery_item, pager, false);
        new app.reader.gallery.GalleryDoubleTapListener(pager, page).onSingleTapConfirmed(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(pager.isLocked && page.findViewById(com.evsanor.pressreader.android.R.id.dataLayout).getVisibility() == android.view.View.INVISIBLE);
    }

    /** A comment's Copy copies its text, and its toast says what was copied. */
    @Test
    public void aCommentsCopySaysItsTextWasCopied() throws Exception {
        Activity a = launch();
        openFeedArticle(a);
        tap(a, "tools_comment_icon");
        idle();
        tap(a, "context_menu");
        idle();
        touch(a, findAll(a, a.getString(com.evsanor.pressreader.android.R.string.menu_copy)).get(0), true); // the menu's row
        idle();
        android.content.ClipboardManager clipboard = a.getSystemService(android.content.ClipboardManager.class);
        assertTrue(screen(a), clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("Finally!"));
        assertEquals(a.getString(com.evsanor.pressreader.android.R.string.copied_to_clipboard), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
