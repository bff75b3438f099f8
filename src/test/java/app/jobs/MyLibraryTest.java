package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import com.evsanor.pressreader.android.R;
import app.TestApp;
import app.di5.AppContainer;
import app.fragments.MyLibraryFragment;
import app.navigation2.NavigationBar;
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
        onWifi();
        Activity a = openOrder("pv02", "20261214");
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
