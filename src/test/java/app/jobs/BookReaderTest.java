package app.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import app.HostRunner;
import app.TestApp;
import app.callbacks3.BookReaderFragment;
import app.di5.AppContainer;
import app.navigation2.RouterHost;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.evsanor.pressreader.android.publications.books.BookReaderActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import stubserver.StubServer;

/** Job 32: in the books catalog a free book's read button opens the e-book reader on that book. */
@RunWith(HostRunner.class)
public class BookReaderTest extends TestApp {
    @Test
    public void freeBookOpensInTheReader() {
        // the device is on Wi-Fi (the app downloads on Wi-Fi only by default)
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        bindAsAndroid(DownloadService.class, null);
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService().openHome(((RouterHost) a).secondaryFragment());
        idle();
        tap(a, "The Lighthouse Keeper's Almanac");
        idle();
        tap(a, "get_book_button");
        // the licence is taken and the book's copy downloaded before the reader starts
        Intent intent = null;
        for (int i = 0; i < 10 && intent == null; i++) {
            idle();
            intent = shadowOf(a).getNextStartedActivity();
        }
        assertNotNull(StubServer.requests + "\n" + screen(a), intent);
        Activity reader = Robolectric.buildActivity(BookReaderActivity.class, intent).setup().get();
        idle();
        assertNotNull(StubServer.requests + "\n" + screen(reader), shown(reader, BookReaderFragment.class));
        assertTrue(screen(reader), find(reader, "The Lighthouse Keeper's Almanac") != null);
    }
}
