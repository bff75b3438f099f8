package app.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;
import java.util.ArrayList;
import java.util.List;
import app.HostRunner;
import app.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Job 36: the other version's news feed, started by the intent IntentFactory makes for the navigation bar's top-news
 * item, lists the server's articles under their headlines; its order screen shows the title; its store lists the titles.
 */
@RunWith(HostRunner.class)
public class LegacyCatalogTest extends TestApp {
    @Test
    @SuppressWarnings("unchecked")
    public void feedAndOrderShowTheServersTitles() throws Exception {
        launch();
        Class<?> section = appClass(".reading.smartflow.SmartFlowSection$SectionType");
        Activity feed = start((Intent) factory("createNewsfeedIntent", Enum.class).invoke(null, Enum.valueOf((Class) section, "TopNews")));
        assertTrue(screen(feed), screen(feed).contains("Council approves new ferry route"));
        // the news, with no profile opened over them
        assertTrue(screen(feed), find(feed, (Class<View>) appClass(".reading.nativeflow.flows.ProfileView")) == null);
        // the order screen the store's issue tap opens (the intent carries the title's cid) shows the title
        Activity order = start(((Intent) factory("createDownloadIntent").invoke(null)).putExtra("new_order_cid", "pv02"));
        for (int i = 0; i < 10 && !screen(order).contains("Prairie Voice"); i++) idle(); // the catalog loads off the main thread
        assertTrue(screen(order), screen(order).contains("Prairie Voice"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void storeShowsTheServersTitles() throws Exception {
        launch();
        Activity store = start((Intent) factory("createLocalStoreIntent").invoke(null));
        ViewAnimator pages = (ViewAnimator) store.getClass().getMethod("getViewFlipper").invoke(store);
        for (int i = 0; i < 10 && pages.getChildCount() == 0; i++) idle(); // the services and catalog are read off the main thread
        idle();
        List<String> cells = new ArrayList<>();
        collectCells(pages, appClass(".localstore.LocalStoreNewspaperView"), cells);
        String catalog = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data/catalog.json")));
        assertTrue(screen(store), !cells.isEmpty());
        for (String cid : cells) assertTrue(cells.toString(), catalog.contains("\"cid\": \"" + cid + "\""));
    }

    /** The publications (cids) of the store cells under the view. */
    private static void collectCells(View v, Class<?> cell, List<String> cids) throws Exception {
        if (cell.isInstance(v)) cids.add((String) cell.getField("label").get(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectCells(((ViewGroup) v).getChildAt(i), cell, cids);
    }

    private static java.lang.reflect.Method factory(String name, Class<?>... args) throws Exception {
        return appClass(".IntentFactory").getMethod(name, args);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
        idle();
        idle();
        return a;
    }
}
