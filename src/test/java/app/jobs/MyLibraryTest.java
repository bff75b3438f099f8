package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import androidx.recyclerview.widget.RecyclerView;
import com.evsanor.pressreader.android.R;
import app.TestApp;
import app.di5.AppContainer;
import app.fragments.MyLibraryFragment;
import app.navigation2.NavigationBar;
import app.navigation2.RouterHost;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import stubserver.StubServer;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import app.HostRunner;

/** Job 17: the My Library tab opens the library; a new device lists none, an issue ordered on Wi-Fi is listed. */
@RunWith(HostRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the stand-in keeps the order for the run
public class MyLibraryTest extends TestApp {
    @Test
    public void myLibraryTabOpensAnEmptyLibrary() {
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.MY_LIBRARY, a);
        idle();
        MyLibraryFragment library = shown(a, MyLibraryFragment.class);
        assertNotNull(screen(a), library);
        RecyclerView list = library.requireView().findViewById(R.id.downloads_recycler_view);
        assertEquals(screen(a), 0, list.getAdapter().getItemCount());
    }

    @Test
    public void orderedIssueIsListed() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        bindAsAndroid(DownloadService.class, null);
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.LOCAL_STORE, a);
        idle();
        AppContainer.getInstance().getNewsFeedService()
                .startNewOrder(((RouterHost) a).secondaryFragment(), "pv02", null, "20261214", -1);
        idle();
        tap(a, "order_btn_ok");
        idle();
        idle();
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.MY_LIBRARY, a);
        idle();
        MyLibraryFragment library = shown(a, MyLibraryFragment.class);
        RecyclerView list = library.requireView().findViewById(R.id.downloads_recycler_view);
        assertEquals(StubServer.requests + "\n" + screen(a), 1, list.getAdapter().getItemCount());
        assertTrue(screen(a), screen(a).contains("Prairie Voice"));
    }
}
