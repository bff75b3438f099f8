package app.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import app.HostRunner;
import app.TestApp;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.newspaperview.PageOverlay;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import stubserver.StubServer;

/**
 * Job 9: the order screen's read button downloads the issue; read again, the replica view opens on page 1 of the
 * issue's pages, a swipe turns to page 2, and the page strip jumps to a chosen page; the toolbar's page-slider button
 * opens the full page slider, whose pages jump too; its Text view shows the article text (job 10). With Settings' new
 * replica view on, the read button opens that view, which draws the pages and turns them.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// One JVM runs both tests, and the app's container (AppContainer.getOrCreate, one for the process) keeps the first test's
// Application: a later test's downloads go to the first one's storage. The test that reads the page images runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ReplicaPageTest extends TestApp {
    @Test
    public void readOpensTheReplicaView() {
        Activity order = orderOnWifi("pv02", "20261214");
        // the download runs on its own threads, and a reader opened before its layout is in finds no articles: wait for the issue-ready notification
        for (int i = 0; i < 100 && notifications().stream().noneMatch(n -> describe(n.getNotification()).startsWith("\"Prairie Voice\"")); i++) idle();
        Activity reader = openReader(order);
        assertTrue(screen(reader), screen(reader).contains("Page 1 of 3"));
        // The page drawn is the page's image from the page archive: its top is the masthead band, not blank.
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("GET pages/pv02/2026-12-14/pages.zip"));
        assertTrue(pageImage(reader, 1).getPixel(1, 1) != Color.WHITE);
        swipeLeft(find(reader, "render_view"));
        idle();
        assertTrue(screen(reader), screen(reader).contains("Page 2 of 3"));
        assertTrue(pageImage(reader, 2).getPixel(1, 1) != Color.WHITE);
        // The toolbar's page strip shows with the reader's chrome (a tap on the page shows it); its page 1 is picked.
        ((NewspaperView) reader).showChrome();
        shadowOf(Looper.getMainLooper()).idle();
        tap(reader, "page_slider_page_view");
        idle();
        assertTrue(screen(reader), screen(reader).contains("Page 1 of 3"));
        // The toolbar's Text view shows the article text over the pages.
        ((NewspaperView) reader).showChrome();
        tap(reader, "tools_switch_to_sf");
        idle();
        assertTrue(screen(reader), screen(reader).contains("The town's junior hockey team won the regional cup"));
        // With Settings' new replica view on, the read button opens it: it draws the pages, and a swipe turns to page 2.
        app.settings5.DebugRepository settings = new app.settings5.DebugRepository(app.di5.AppContainer.getInstance().getUserSettings());
        settings.setDalmeFenEnabled(true);
        reader = openReader(order);
        dalmefen.DalmeFenViewModel model = new androidx.lifecycle.ViewModelProvider((androidx.activity.ComponentActivity) reader).get(dalmefen.DalmeFenViewModel.class);
        for (int i = 0; i < 30 && model.getState().getValue().size() < 3; i++) idle();
        Bitmap page = model.getState().getValue().get(0), blank = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertTrue(model.getState().getValue().size() == 3 && !page.sameAs(blank));
        swipeLeft(find(reader, androidx.compose.ui.platform.ComposeView.class));
        idle();
        assertTrue(String.valueOf(model.getPageNumber().getValue()), model.getPageNumber().getValue() == 1);
        // a tap on the page shows the view's bar of pages
        touch(reader, find(reader, androidx.compose.ui.platform.ComposeView.class), true);
        idle();
        assertTrue(screen(reader), screen(reader).contains("[1] ") && screen(reader).contains("[3] "));
        settings.setDalmeFenEnabled(false); // the process's one container keeps it for the next test
    }

    /** The toolbar's page-slider button opens the full page slider; a page picked in it is shown. */
    @Test
    public void tocOpensTheFullPageSlider() {
        Activity reader = openReader(orderOnWifi("pv02", "20261214"));
        swipeLeft(find(reader, "render_view"));
        idle();
        ((NewspaperView) reader).showChrome();
        shadowOf(Looper.getMainLooper()).idle();
        tap(reader, "tools_toc");
        idle();
        // From page 2: the slider's page list holds page 1, then the spread of pages 2 and 3; page 1 is picked.
        View slider = find(reader, "page_slider");
        assertNotNull(screen(reader), slider);
        View[] pages = pagesIn(find(slider, "pageView"));
        assertTrue(screen(reader), pages.length == 2);
        View page = pages[0];
        while (!page.isClickable() && page.getParent() instanceof View) page = (View) page.getParent();
        page.performClick();
        idle();
        assertTrue(screen(reader), screen(reader).contains("Page 1 of 3"));
    }

    /** The order screen's read button on the downloaded issue opens the reader on its first page. */
    private Activity openReader(Activity a) {
        idle();
        tap(a, "order_btn_ok");
        idle();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull(StubServer.requests + "\n" + screen(a), intent);
        Activity reader = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        idle();
        return reader;
    }

    /** The image the replica view holds for the shown page with the given number, once it is loaded. */
    private static Bitmap pageImage(Activity reader, int number) {
        for (int i = 0; i < 10; i++, idle()) {
            for (PageOverlay page : ((com.evsanor.pressreader.android.newspaperview.NewspaperRenderView) find(reader, "render_view")).getCurrent().getDisplayBox().getOverlays()) {
                if (page.pageData != null && page.pageData.index == number && page.bitmap != null) return page.bitmap;
            }
        }
        throw new AssertionError("No image of page " + number + "\n" + screen(reader));
    }

    /** The page views (in list order) that the slider shows. */
    private static View[] pagesIn(View v) {
        java.util.List<View> found = new java.util.ArrayList<>();
        collect(v, found);
        return found.toArray(new View[0]);
    }

    private static void collect(View v, java.util.List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == com.evsanor.pressreader.android.R.id.page_slider_page_view) found.add(v);
        else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), found);
        }
    }


    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A fast right-to-left drag across the view, as a finger swipes. */
    private static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f, from = v.getWidth() * 0.9f, to = v.getWidth() * 0.1f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, y, 0));
    }
}
