package app.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.HostRunner;
import app.TestApp;
import app.di5.AppContainer;
import app.navigation2.RouterHost;
import com.evsanor.pressreader.android.ui.OrderFragment;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 8: a title's order screen (Navigator2.openNewOrder with the catalog's cid and date) shows the title. */
@RunWith(HostRunner.class)
public class OrderIssueTest extends TestApp {
    @Test
    public void orderScreenShowsTheTitle() {
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService()
                .startNewOrder(((RouterHost) a).secondaryFragment(), "pv02", null, "20261214", -1);
        idle();
        assertNotNull(screen(a), shown(a, OrderFragment.class));
        assertTrue(screen(a), screen(a).contains("Prairie Voice"));
    }
}
