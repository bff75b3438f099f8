package app.jobs;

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
}
