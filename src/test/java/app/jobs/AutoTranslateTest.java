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
import app.onlineview.TranslationLoader;
import app.translation.TranslationScope;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.FileReader;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/**
 * Job 15: auto-translation is offered to a signed-in reader with a premium plan (the translation state the start
 * creates), not before the sign-in; with auto-translate turned off in its settings an article's tools offer no
 * translation; turned on, the article's Translate, in a language the stand-in translates it to, shows its text in that
 * language (the stand-in's word table, stubs/server/data/translations.json).
 */
@RunWith(HostRunner.class)
public class AutoTranslateTest extends TestApp {
    @Test
    public void autoTranslateOnOffersTheArticleInAnotherLanguage() throws Exception {
        StubServer.grantSubscription("ann@example.org", "premium.monthly");
        Activity a = launch();
        assertFalse(offersAutoTranslation());
        signIn(a, "ann@example.org", "harbour-1");
        idle();
        assertTrue(offersAutoTranslation());

        switchAutoTranslate(a);
        openFeedArticle(a);
        assertNull(screen(a), translateItem(a));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        switchAutoTranslate(a);
        JsonObject article = openFeedArticle(a);
        View translate = translateItem(a);
        assertNotNull(screen(a), translate);
        translate.performClick();
        idle();
        // The article's language (its publication's) and the first language the stand-in's word table translates it to.
        String from = null;
        try (FileReader in = new FileReader("stubs/server/data/catalog.json")) {
            for (JsonElement p : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("publications")) {
                if (p.getAsJsonObject().get("cid").equals(article.get("cid"))) from = p.getAsJsonObject().get("language").getAsString();
            }
        }
        JsonObject tables;
        try (FileReader in = new FileReader("stubs/server/data/translations.json")) {
            tables = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject(from);
        }
        String to = tables.keySet().iterator().next();
        String name = Locale.forLanguageTag(to).getDisplayName();
        name = name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1);
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < languages.getCount(); i++) {
            if (name.equals(languages.getItemAtPosition(i))) languages.performItemClick(languages.getChildAt(i), i, i);
        }
        idle();

        String page = texts(find(a, ViewPager2.class), new StringBuilder()).toString().toLowerCase(Locale.ROOT);
        String original = article.getAsJsonArray("text").get(0).getAsString().toLowerCase(Locale.ROOT);
        assertFalse(page, page.contains(original));
        JsonObject words = tables.getAsJsonObject(to);
        for (String word : original.split("[^\\p{L}]+")) {
            if (words.has(word)) assertTrue(word + "\n" + page, page.contains(words.get(word).getAsString().toLowerCase(Locale.ROOT)));
        }
    }

    /** Whether an English article read in French may offer auto-translation (the reader's plan, the config's scopes). */
    private static boolean offersAutoTranslation() {
        return AppContainer.getInstance().getScheduleProvider().getAutoTranslationManager().canAutoTranslate(
                new TranslationLoader.Language("en", "English"), new TranslationLoader.Language("fr", "French"), TranslationScope.ARTICLE_DETAILS);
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
