package app.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;
import app.HostRunner;
import app.TestApp;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Job 11: in an opened article the font sheet's larger size makes its text larger; share sends the article's link. */
@RunWith(HostRunner.class)
public class ArticleToolsTest extends TestApp {
    @Test
    public void largerFontEnlargesTextAndShareSendsTheLink() throws Exception {
        Activity a = launch();
        JsonObject article = openFeedArticle(a);
        String title = article.get("title").getAsString();
        TextView shown = (TextView) find(find(a, ViewPager2.class), title);
        assertTrue(screen(a), shown != null);
        float before = shown.getTextSize();
        tap(a, "tools_font_icon");
        idle();
        View increase = ShadowDialog.getLatestDialog().findViewById(a.getResources().getIdentifier("am_font_increase", "id", a.getPackageName()));
        increase.performClick();
        idle();
        shown = (TextView) find(find(a, ViewPager2.class), title);
        assertTrue(shown.getTextSize() + " > " + before, shown.getTextSize() > before);
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        tap(a, "tools_share_icon");
        idle();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertTrue(screen(a), chooser != null);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("/a/" + article.get("id").getAsString()));
    }
}
