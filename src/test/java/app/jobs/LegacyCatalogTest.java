package app.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import app.HostRunner;
import app.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Job 36 (its feed and order): the other version's news feed, started by the intent IntentFactory makes for the
 * navigation bar's top-news item, lists the server's articles under their headlines; its order screen shows the title.
 */
@RunWith(HostRunner.class)
public class LegacyCatalogTest extends TestApp {
    @Test
    @SuppressWarnings("unchecked")
    public void feedAndOrderShowTheServersTitles() throws Exception {
        bindAsAndroid((Class<? extends Service>) appClass(".core.downloading.DownloadService"), null);
        launch();
        Class<?> section = appClass(".reading.smartflow.SmartFlowSection$SectionType");
        Activity feed = start((Intent) factory("createNewsfeedIntent", Enum.class).invoke(null, Enum.valueOf((Class) section, "TopNews")));
        assertTrue(screen(feed), screen(feed).contains("Council approves new ferry route"));
        // the order screen the store's issue tap opens (the intent carries the title's cid) shows the title
        Activity order = start(((Intent) factory("createDownloadIntent").invoke(null)).putExtra("new_order_cid", "pv02"));
        for (int i = 0; i < 10 && !screen(order).contains("Prairie Voice"); i++) idle(); // the catalog loads off the main thread
        assertTrue(screen(order), screen(order).contains("Prairie Voice"));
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
