package app.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import app.TestApp;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import app.HostRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/**
 * Job 18: the manifest's download service, bound as the library binds it, starts and hands out its messenger; an issue
 * ordered on mobile data (job 8) waits for Wi-Fi, then downloads, its issue-ready notification shows and Read opens it.
 */
@RunWith(HostRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the order first: the app's container keeps the first test's Application
public class DownloadServiceTest extends TestApp {
    @Test
    public void downloadServiceBinds() throws Exception {
        launch();
        @SuppressWarnings("unchecked") Class<? extends Service> c =
                (Class<? extends Service>) appClass(".core.downloading.DownloadService");
        Intent bind = new Intent().setClassName(RuntimeEnvironment.getApplication(), c.getName());
        Service service = Robolectric.buildService(c, bind).create().get();
        idle();
        assertNotNull(service.onBind(bind));
    }

    @Test
    public void anIssueOrderedOnMobileDataWaitsForWifi() {
        Activity a = openOrder("pv02", "20261214");
        tap(a, "order_btn_ok");
        idle();
        assertFalse(StubServer.requests.toString(), StubServer.requests.contains("GET license"));
        onWifi();
        // the download runs on its own threads: the issue-ready notification shows once it has finished
        for (int i = 0; i < 100 && notifications().isEmpty(); i++) idle();
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("GET pages/pv02/2026-12-14/pages.zip"));
        assertTrue(notifications().toString(), notifications().stream().anyMatch(n -> describe(n.getNotification()).startsWith("\"Prairie Voice\"")));
        tap(a, "order_btn_ok");
        idle();
        assertNotNull(screen(a), shadowOf(a).getNextStartedActivity());
    }
}
