package app.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;
import app.HostRunner;
import app.TestApp;
import app.di5.AppContainer;
import app.navigation2.RouterHost;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.FileReader;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 15: with auto-translate turned off in its settings an article's tools offer no translation; turned on, the
 * article's Translate, French, shows its text in French (the stand-in's word table, stubs/server/data/translations.json).
 */
@RunWith(HostRunner.class)
public class AutoTranslateTest extends TestApp {
    @Test
    public void autoTranslateOnOffersTheArticleInAnotherLanguage() throws Exception {
        Activity a = launch();
        switchAutoTranslate(a);
        JsonObject article = openFeedArticle(a);
        assertNull(screen(a), translateItem(a));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        switchAutoTranslate(a);
        openFeedArticle(a);
        View translate = translateItem(a);
        assertNotNull(screen(a), translate);
        translate.performClick();
        idle();
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < languages.getCount(); i++) {
            if ("French".equals(languages.getItemAtPosition(i))) languages.performItemClick(languages.getChildAt(i), i, i);
        }
        idle();

        String page = texts(find(a, ViewPager2.class), new StringBuilder()).toString().toLowerCase(Locale.ROOT);
        String original = article.getAsJsonArray("text").get(0).getAsString();
        assertFalse(page, page.contains(original.toLowerCase(Locale.ROOT)));
        JsonObject french;
        try (FileReader in = new FileReader("stubs/server/data/translations.json")) {
            french = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("en").getAsJsonObject("fr");
        }
        for (String word : original.toLowerCase(Locale.ROOT).split("[^a-z]+")) {
            if (french.has(word)) assertTrue(word + "\n" + page, page.contains(french.get(word).getAsString().toLowerCase(Locale.ROOT)));
        }
    }

    /** Taps the main switch of the auto-translate settings (as the article tools' settings button opens them). */
    private static void switchAutoTranslate(Activity a) {
        AppContainer.getInstance().getNewsFeedService().openAutoTranslateSettings(((RouterHost) a).secondaryFragment());
        idle();
        tap(a, "auto_translate_check_box");
        idle();
    }

    /** The article tools' more menu, and its Translate item (its row), or null. */
    private static View translateItem(Activity a) {
        tap(a, "tools_more_icon");
        idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View item = menu == null ? null : find(menu.getContentView(), "Translate");
        while (item != null && !item.isClickable() && item.getParent() instanceof View) item = (View) item.getParent();
        return item;
    }

    private static StringBuilder texts(View v, StringBuilder b) {
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
        return b;
    }
}
