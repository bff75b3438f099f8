package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import publications.ui.PublicationsFragment;
import publications.ui.PublicationsListFragment;
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView;
import app.TestApp;
import app.di5.AppContainer;
import app.navigation2.NavigationBar;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;

/** Job 4: the Catalog tab (tab_local_store: Navigator2.openMyPublications, LocalStoreHubFragment) shows the stored catalog's sections of covers; a chosen country narrows the list to its titles. */
@RunWith(HostRunner.class)
public class CatalogTest extends TestApp {
    @Test
    public void catalogTabListsPublications() throws Exception {
        Activity a = launch();
        // The tab bar's button, tapped as NavigationBar finds it (the bar may still be under the splash).
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.LOCAL_STORE, a);
        idle();
        idle(); // the catalog load (titles, then the latest issues) and the hub's rebuild after it
        RecyclerView list = shown(a, PublicationsFragment.class).requireView().findViewById(com.evsanor.pressreader.android.R.id.publications_sections);
        // It opens at its first row (the rows that came in above an early build's inline ads hid it).
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        String s = scrolledText(list);
        // The stored catalog's sections: a row of covers under each header; the newspapers' and magazines' rows are
        // there only when the server's titles (both kinds) were stored. Covers show no title text until their image
        // loads, which Robolectric does not draw.
        assertTrue(s + stubserver.StubServer.requests, s.contains("Top newspapers") && s.contains("Top magazines"));
        assertTrue(s, s.split("\\[cover]", -1).length > 6);
    }
    @Test
    public void countryNarrowsTheList() {
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.LOCAL_STORE, a);
        idle();
        idle();
        // the toolbar's filter strip: its countries button opens the panel of the catalog's countries
        tap(a, a.getString(com.evsanor.pressreader.android.R.string.countries_regions));
        idle();
        tap(a, "Germany");
        idle();
        idle();
        PublicationsListFragment list = shown(a, PublicationsListFragment.class);
        assertNotNull(fragments(a).toString(), list);
        String s = text(list.requireView());
        // the stand-in's catalog has one German title (Sportblatt Nord): one cover
        assertEquals(fragments(a) + s, 1, s.split("\\[cover]", -1).length - 1);
        // the bar shows the filter's title, and the covers are asked for from the thumbnail server
        assertEquals("Germany", ((TextView) list.requireView().findViewById(com.evsanor.pressreader.android.R.id.publication_toolbar_title)).getText().toString());
        RecyclerView items = list.requireView().findViewById(com.evsanor.pressreader.android.R.id.publications_detailed_items_view);
        assertTrue(((com.evsanor.pressreader.android.publications.adapter.PublicationAdapter) items.getAdapter()).getBaseUrl().endsWith("/thumbnails"));
        // a cover is asked for and laid out a column wide (it was asked as wide and tall as the whole list)
        android.graphics.Point cover = ((com.evsanor.pressreader.android.publications.adapter.PublicationAdapter) items.getAdapter()).getPageSize();
        assertTrue(cover + " in " + items.getWidth(), cover.x < items.getWidth() / 2 && cover.y < 2 * cover.x);
    }
    /** Offline, the hub shows what the app has as it does without puzzles (their carousel can't be fetched), with no exception. */
    @Test
    public void offlineTheHubShowsWithoutPuzzles() {
        List<Throwable> crashes = crashesOnTheMainThread();
        Activity a = launch();
        skipOnboarding(a);
        network("none"); // the hub loads its puzzles again, which can't be fetched
        idle();
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.LOCAL_STORE, a);
        idle();
        idle();
        RecyclerView list = shown(a, PublicationsFragment.class).requireView().findViewById(com.evsanor.pressreader.android.R.id.publications_sections);
        String s = scrolledText(list);
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertTrue(crashes.toString(), crashes.isEmpty());
        assertTrue(s, s.contains("Recommended"));
    }
    /** Offline, the newer catalog (Di's, users.json) shows its sections as it does without a co-branding (none can be fetched), with no exception. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void offlineTheNewerCatalogShowsItsSections() {
        List<Throwable> crashes = crashesOnTheMainThread();
        Activity a = launch();
        signIn(a, "di@example.org", "orchard-3");
        closeIntro(a);
        tap(a, "btn_yes"); // the e-mail consent's continue
        idle();
        network("none");
        tap(a, a.getString(com.evsanor.pressreader.android.R.string.catalog_title));
        settle(2000);
        drawFrame(a);
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertTrue(crashes.toString(), crashes.isEmpty());
        assertTrue(screen(a), screen(a).contains("Top newspapers") && screen(a).contains("Top magazines"));
    }
    /** What crashes the app from now on, an exception uncaught on the main thread: kept, and the test stops there, as the app would. */
    private static List<Throwable> crashesOnTheMainThread() {
        List<Throwable> crashes = new ArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> {
            crashes.add(e);
            throw new AssertionError("uncaught on the main thread", e);
        });
        return crashes;
    }
    /** The categories row, scrolled down to: each category shows its picture (the images address + cat-ID.jpg), its name under it. */
    @Test
    public void categoriesShowTheirPictures() {
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.LOCAL_STORE, a);
        idle();
        idle();
        RecyclerView list = shown(a, PublicationsFragment.class).requireView().findViewById(com.evsanor.pressreader.android.R.id.publications_sections);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (list.getAdapter().getItemViewType(i) == 7) list.scrollToPosition(i);
        idle();
        ViewGroup cell = (ViewGroup) ((ViewGroup) find(list, com.evsanor.pressreader.android.publications.view.CategoriesView.class)).getChildAt(0);
        android.widget.ImageView image = cell.findViewById(com.evsanor.pressreader.android.R.id.image);
        for (int i = 0; i < 5 && !(image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable); i++) idle();
        assertTrue(String.valueOf(image.getDrawable()), image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        View title = cell.findViewById(com.evsanor.pressreader.android.R.id.title);
        assertTrue(title.getBottom() + " in " + cell.getHeight(), title.getHeight() > 0 && title.getBottom() <= cell.getHeight());
    }
    /** The texts (and covers) of each row of the list, scrolled down to it in turn, as the user scrolls through it. */
    private static String scrolledText(RecyclerView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS); // the frame that lays the list out
            View row = list.getLayoutManager().findViewByPosition(i);
            if (row != null) b.append(text(row));
        }
        return b.toString();
    }

    /** The texts (and covers) the catalog's own views show (the home feed under it shows the server's titles too). */
    private static String text(View v) {
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : v instanceof ThumbnailView ? "[cover]\n" : "");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return v.getVisibility() == View.VISIBLE ? b.toString() : "";
    }
}
