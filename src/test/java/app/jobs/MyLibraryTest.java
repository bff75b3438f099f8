package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.evsanor.pressreader.android.R;
import app.TestApp;
import app.di5.AppContainer;
import app.fragments.MyLibraryFragment;
import app.library.MyLibraryCatalog;
import com.evsanor.pressreader.android.mylibrary.DownloadedFilterPanelView;
import com.evsanor.pressreader.android.mylibrary.MyLibraryFilterAdapter;
import app.navigation2.NavigationBar;
import stubserver.StubServer;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import app.HostRunner;

/**
 * Job 17: the My Library tab opens the library; a new device lists none, an issue ordered on Wi-Fi is listed (its tap opens
 * the reader), and a long press, the selection and delete take it out of the list and the library's store.
 */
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
        Activity a = orderOnWifi("pv02", "20261214");
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.MY_LIBRARY, a);
        idle();
        MyLibraryFragment library = shown(a, MyLibraryFragment.class);
        RecyclerView list = library.requireView().findViewById(R.id.downloads_recycler_view);
        assertEquals(StubServer.requests + "\n" + screen(a), 1, list.getAdapter().getItemCount());
        assertTrue(screen(a), screen(a).contains("Prairie Voice"));
        tap(a, "Prairie Voice"); // the cell's tap opens the issue in the reader
        idle();
        assertNotNull(screen(a), shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void orderedIssueLongPressedAndDeletedLeavesTheLibrary() {
        Activity a = orderOnWifi("pv02", "20261214");
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.MY_LIBRARY, a);
        idle();
        View library = shown(a, MyLibraryFragment.class).requireView().findViewById(R.id.downloads_view);
        assertNotNull(screen(a), find(library, "Prairie Voice"));
        ((RecyclerView) library.findViewById(R.id.downloads_recycler_view)).getChildAt(0).performLongClick();
        idle();
        assertNotNull("edit mode\n" + screen(a), find(a, "actions_toolbar"));
        tap(a, "select_all");
        tap(a, "delete");
        idle();
        assertNull(screen(a), find(library, "Prairie Voice"));
        MyLibraryCatalog store = AppContainer.getInstance().getUserProvider();
        store.loadItems();
        assertTrue(store.getItems().toString(), store.getItems().isEmpty());
    }

    /** The downloaded filter panel offers the publication of a downloaded issue. */
    @Test
    public void orderedIssuesTitleIsInTheFilterPanel() {
        Activity a = orderOnWifi("pv02", "20261214");
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.MY_LIBRARY, a);
        idle();
        MyLibraryFilterAdapter panel = shown(a, MyLibraryFragment.class).requireView().<DownloadedFilterPanelView>findViewById(R.id.filter_panel).getAdapter();
        assertEquals(screen(a), 1, panel.getItemCount());
        assertEquals(screen(a), "Prairie Voice", panel.getItems().get(0).title);
    }
}
