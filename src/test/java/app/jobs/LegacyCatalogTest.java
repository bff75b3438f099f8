package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import app.HostRunner;
import app.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import stubserver.StubServer;

/**
 * Job 36: the other version's news feed, started by the intent IntentFactory makes for the navigation bar's top-news
 * item, lists the server's articles under their headlines, and a headline's tap opens its article; its store lists
 * the titles, searches them as the user types, and its bar's Downloaded and More open the library and the more
 * popup; a free title's cell opens its order screen, whose calendar marks the title's issue dates and whose Open
 * orders the issue, downloads it and opens it in the reader.
 */
@RunWith(HostRunner.class)
public class LegacyCatalogTest extends TestApp {
    @Test
    @SuppressWarnings("unchecked")
    public void feedListsAndOpensTheServersArticles() throws Exception {
        launch();
        Class<?> section = appClass(".reading.smartflow.SmartFlowSection$SectionType");
        Activity feed = start((Intent) factory("createNewsfeedIntent", Enum.class).invoke(null, Enum.valueOf((Class) section, "TopNews")));
        assertTrue(screen(feed), screen(feed).contains("Council approves new ferry route"));
        // the news, with no profile opened over them
        assertTrue(screen(feed), find(feed, (Class<View>) appClass(".reading.nativeflow.flows.ProfileView")) == null);
        tap(feed, "Council approves new ferry route");
        idle();
        assertTrue(screen(feed), screen(feed).contains("Service to the islands starts in spring")); // the article's page
    }

    @Test
    public void storeShowsSearchesAndLeadsToTheLibraryAndMore() throws Exception {
        launch();
        Activity store = start((Intent) factory("createLocalStoreIntent").invoke(null));
        ViewAnimator pages = (ViewAnimator) store.getClass().getMethod("getViewFlipper").invoke(store);
        for (int i = 0; i < 30 && pages.getChildCount() == 0; i++) idle(); // the services and catalog are read off the main thread
        idle();
        List<String> cells = cells(pages);
        String catalog = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data/catalog.json")));
        assertTrue(screen(store), !cells.isEmpty());
        for (String cid : cells) assertTrue(cells.toString(), catalog.contains("\"cid\": \"" + cid + "\""));
        // typed into the search: the titles named so
        type(store, "searchEdit", "Harbour");
        settle(2000);
        assertEquals(screen(store), new TreeSet<>(List.of("hd01", "hd01s")), new TreeSet<>(cells(pages.getCurrentView())));
        tap(store, "More");
        idle();
        assertTrue(screen(store), !findAll(store, "About us").isEmpty()); // the more popup's entries
        pressBack(store);
        tap(store, "Downloaded");
        Activity library = start(shadowOf(store).getNextStartedActivity());
        assertTrue(screen(library), screen(library).contains("No issues yet"));
    }

    @Test
    public void aTitlesCellOpensItsOrderWhoseCalendarMarksItsIssuesAndOpenDownloadsAndOpensIt() throws Exception {
        launch();
        onWifi();
        Activity store = start((Intent) factory("createLocalStoreIntent").invoke(null));
        ViewAnimator pages = (ViewAnimator) store.getClass().getMethod("getViewFlipper").invoke(store);
        for (int i = 0; i < 30 && cells(pages).isEmpty(); i++) idle();
        type(store, "searchEdit", "Prairie"); // a free title
        settle(2000);
        View cell = find(pages, "viewItem");
        String cid = (String) cell.getClass().getField("label").get(cell);
        tap(store, "viewItem");
        Activity order = start(shadowOf(store).getNextStartedActivity());
        Set<String> marked = new TreeSet<>();
        for (int i = 0; i < 30 && marked.isEmpty(); i++, idle()) marked = markedDays(find(order, "calendarView"), new TreeSet<>());
        Set<String> issues = new TreeSet<>();
        for (com.google.gson.JsonElement p : com.google.gson.JsonParser.parseReader(new java.io.FileReader("stubs/server/data/catalog.json"))
                .getAsJsonObject().getAsJsonArray("publications")) {
            if (p.getAsJsonObject().get("cid").getAsString().equals(cid)) p.getAsJsonObject().getAsJsonArray("issues").forEach(d -> issues.add(d.getAsString()));
        }
        assertEquals(screen(order), issues, marked); // the stand-in's issues of the title all fall in the month shown
        settle(1500);
        tap(order, "tipsAutodelivery"); // the tip over the screen closes on a tap
        tap(order, "order_btn_ok");
        for (int i = 0; i < 60 && shadowOf(order).peekNextStartedActivity() == null; i++) settle(1000); // a loaded machine downloads slowly
        assertTrue(StubServer.requests.toString(), StubServer.requests.stream().anyMatch(r -> r.startsWith("GET pages/" + cid + "/")));
        assertEquals(appClass(".NewspaperView").getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
    }

    /** The publications (cids) of the store cells under the view. */
    private static List<String> cells(View v) throws Exception {
        List<String> cids = new ArrayList<>();
        collectCells(v, appClass(".localstore.LocalStoreNewspaperView"), cids);
        return cids;
    }

    private static void collectCells(View v, Class<?> cell, List<String> cids) throws Exception {
        if (cell.isInstance(v)) cids.add((String) cell.getField("label").get(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectCells(((ViewGroup) v).getChildAt(i), cell, cids);
    }

    /** The days (yyyy-MM-dd) the calendar under v lets the user pick. */
    private static Set<String> markedDays(View v, Set<String> out) {
        if (v instanceof TextView && v.isEnabled() && v.getTag() instanceof Date) out.add(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format((Date) v.getTag()));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) markedDays(((ViewGroup) v).getChildAt(i), out);
        return out;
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
