package app.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import app.HostRunner;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
        bindDownloadService();
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService()
                .startNewOrder(((RouterHost) a).secondaryFragment(), "pv02", null, "20261214", -1);
        idle();
        assertNotNull(screen(a), shown(a, OrderFragment.class));
        assertTrue(screen(a), screen(a).contains("Prairie Voice"));
    }

    /** As Android does on bindService: the download service is created and its onBind binder handed to the client. */
    private static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(new Intent(app, DownloadService.class)));
    }
}
