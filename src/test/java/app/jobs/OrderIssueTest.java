package app.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.HostRunner;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import app.TestApp;
import app.di5.AppContainer;
import app.navigation2.NavigationBar;
import app.navigation2.RouterHost;
import com.evsanor.pressreader.android.ui.OrderFragment;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 8: after the Catalog tab, a title's order screen (Navigator2.startNewOrder with the catalog's cid and date) shows the title. */
@RunWith(HostRunner.class)
public class OrderIssueTest extends TestApp {
    @Test
    public void orderScreenShowsTheTitle() {
        bindAsAndroid(DownloadService.class, null);
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.LOCAL_STORE, a);
        idle();
        AppContainer.getInstance().getNewsFeedService()
                .startNewOrder(((RouterHost) a).secondaryFragment(), "pv02", null, "20261214", -1);
        idle();
        assertNotNull(screen(a), shown(a, OrderFragment.class));
        assertTrue(screen(a), screen(a).contains("Prairie Voice"));
    }
}
