package app.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import android.os.Bundle;
import app.TestApp;
import app.di5.AppContainer;
import app.navigation2.RouterHost;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;
import stubserver.StubServer;

/**
 * Job 7: a title's details (Navigator2.openPublicationDetails with the catalog's arguments issue_cid, issue_date)
 * ask the server for the issue and show the title's name.
 */
@RunWith(HostRunner.class)
public class PublicationDetailsTest extends TestApp {
    @Test
    public void detailsShowTheTitleOfTheIssue() {
        bindDownloadService();
        Activity a = launch();
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2026, Calendar.DECEMBER, 14, 12, 0);
        Bundle args = new Bundle();
        args.putString("issue_cid", "pv02");
        args.putLong("issue_date", day.getTimeInMillis());
        AppContainer.getInstance().getNewsFeedService().openPublicationDetails(((RouterHost) a).secondaryFragment(), args);
        idle();
        assertTrue(StubServer.requests.toString(), StubServer.requests.stream().anyMatch(r -> r.endsWith("IssueInfo/GetIssueInfoByCid")));
        assertTrue(screen(a), screen(a).contains("Prairie Voice"));
    }

    /** As Android does on bindService: the download service is created and its onBind binder handed to the client. */
    private static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.setupService(DownloadService.class).onBind(new Intent(app, DownloadService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), binder);
    }
}
