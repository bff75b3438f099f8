package app.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import app.HostRunner;
import app.TestApp;
import com.evsanor.pressreader.android.NewspaperView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import stubserver.StubServer;

/**
 * Job 9: the order screen's read button downloads the issue; read again, the replica view opens on page 1 of the
 * issue's pages, a swipe turns to page 2, and the page strip jumps to a chosen page.
 */
@RunWith(HostRunner.class)
public class ReplicaPageTest extends TestApp {
    @Test
    public void readOpensTheReplicaView() {
        Activity a = orderOnWifi("pv02", "20261214");
        idle();
        tap(a, "order_btn_ok");
        idle();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull(StubServer.requests + "\n" + screen(a), intent);
        Activity reader = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        idle();
        assertTrue(screen(reader), screen(reader).contains("Title page: 1 3"));
        swipeLeft(find(reader, "render_view"));
        idle();
        assertTrue(screen(reader), screen(reader).contains("Title page: 2 3"));
        // The toolbar's page strip shows with the reader's chrome (a tap on the page shows it); its page 1 is picked.
        ((NewspaperView) reader).showChrome();
        shadowOf(Looper.getMainLooper()).idle();
        tap(reader, "page_slider_page_view");
        idle();
        assertTrue(screen(reader), screen(reader).contains("Title page: 1 3"));
    }

    /** The device is on Wi-Fi (the app downloads issues on Wi-Fi only by default). */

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
