package app.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;
import app.HostRunner;
import app.TestApp;
import app.di5.AppContainer;
import app.navigation2.NavigationBar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.FileReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Job 11: in an opened article the font sheet's larger size makes its text larger; share sends the article's link. */
@RunWith(HostRunner.class)
public class ArticleToolsTest extends TestApp {
    @Test
    public void largerFontEnlargesTextAndShareSendsTheLink() throws Exception {
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.HOME, a);
        idle();
        JsonObject article = null;
        try (FileReader in = new FileReader("stubs/server/data/articles.json")) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) {
                if (article == null && find(a, e.getAsJsonObject().get("title").getAsString()) != null) article = e.getAsJsonObject();
            }
        }
        assertTrue(screen(a), article != null);
        String title = article.get("title").getAsString();
        tap(a, title);
        idle();
        TextView shown = text(find(a, ViewPager2.class), title);
        assertTrue(screen(a), shown != null);
        float before = shown.getTextSize();
        tap(a, "tools_font_icon");
        idle();
        View increase = ShadowDialog.getLatestDialog().findViewById(a.getResources().getIdentifier("am_font_increase", "id", a.getPackageName()));
        increase.performClick();
        idle();
        shown = text(find(a, ViewPager2.class), title);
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

    /** The TextView under v showing exactly the text. */
    private static TextView text(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
