package app.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;
import app.HostRunner;
import app.TestApp;
import app.menu.FontSizeItem;
import app.menu.MenuAdapter;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.reading.nativeflow.dialog.ArticleCopyDialog;
import com.evsanor.pressreader.android.reading.nativeflow.dialog.CopyArticleView;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 11: in an opened article the font sheet's larger size makes its text larger and its smaller size smaller; share sends the article's link; the more menu's copy opens the copy dialog. */
@RunWith(HostRunner.class)
public class ArticleToolsTest extends TestApp {
    @Test
    @SuppressWarnings("unchecked")
    public void largerFontEnlargesTextAndShareSendsTheLink() throws Exception {
        // The article's player connects to the app's media browser service, bound as Android binds it.
        bindAsAndroid((Class<? extends Service>) appClass(".radio.v2.service.RadioService"), "android.media.browse.MediaBrowserService");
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
        // the slider's thumb moves one of its six steps, from the middle (the scale runs from -3 to 3)
        android.widget.SeekBar slider = ShadowDialog.getLatestDialog().findViewById(R.id.am_font_current);
        assertTrue(slider.getProgress() + "/" + slider.getMax(), slider.getProgress() * 6 == slider.getMax() * 4);
        shown = (TextView) find(find(a, ViewPager2.class), title);
        assertTrue(shown.getTextSize() + " > " + before, shown.getTextSize() > before);
        // Smaller text, tapped twice, takes it a step below where it began
        View decrease = ShadowDialog.getLatestDialog().findViewById(a.getResources().getIdentifier("am_font_decrease", "id", a.getPackageName()));
        decrease.performClick();
        decrease.performClick();
        idle();
        shown = (TextView) find(find(a, ViewPager2.class), title);
        assertTrue(shown.getTextSize() + " < " + before, shown.getTextSize() < before);
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        tap(a, "tools_share_icon");
        idle();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertTrue(screen(a), chooser != null);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("/a/" + article.get("id").getAsString()));

        // The tools' more menu offers copy (the server's config turns it on); it opens the copy dialog.
        tap(a, "tools_more_icon");
        idle();
        ListView menu = list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        String copy = a.getString(R.string.menu_copy);
        int row = 0;
        while (row < menu.getCount() && !copy.equals(((FontSizeItem) menu.getAdapter().getItem(row)).title)) row++;
        assertTrue("no copy in the menu", row < menu.getCount());
        menu.getAdapter().getView(row, null, menu).performClick();
        idle();
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof ArticleCopyDialog);
        // its text names the source, and the author on a line of its own
        TextView content = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CopyArticleView.class).content;
        String text = content.getText().toString();
        assertTrue(text, text.contains("\n" + article.get("author").getAsString() + "\n"));
        // its Select all selects the whole text to copy
        ShadowDialog.getLatestDialog().findViewById(R.id.select_all).performClick();
        assertTrue(content.getSelectionStart() + "-" + content.getSelectionEnd(), content.getSelectionStart() == 0 && content.getSelectionEnd() == text.length());
    }

    @Test
    public void aMenuRowWithASecondaryActionStillRunsItsOwnOnATap() {
        boolean[] ran = {false};
        FontSizeItem item = new FontSizeItem(0, "Copy", () -> ran[0] = true);
        item.onSecondaryClick = () -> null;
        android.content.Context c = RuntimeEnvironment.getApplication();
        new MenuAdapter(c, new java.util.ArrayList<>(java.util.List.of(item))).getView(0, null, new android.widget.FrameLayout(c)).performClick();
        assertTrue(ran[0]);
    }

    private static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = list(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }
}
