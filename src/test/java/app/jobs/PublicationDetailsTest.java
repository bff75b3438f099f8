package app.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
}
