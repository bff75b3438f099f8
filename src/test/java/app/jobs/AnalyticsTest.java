package app.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.TestApp;
import app.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import stubserver.StubServer;

/**
 * Job 42: the sign-in form the user opens from the splash is tracked through the app's composite tracker
 * (app/analytics3): its page-view tracker posts the page view to the server.
 */
@RunWith(HostRunner.class)
public class AnalyticsTest extends TestApp {
    @Test
    public void openedScreenIsTracked() {
        Activity a = launch();
        // The splash's "have an account? sign in" link.
        tapLink(a, "onboarding_sign_in_button");
        for (int i = 0; i < 5 && !StubServer.requests.contains("POST track/pageview"); i++) idle();
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("POST track/pageview"));
    }
}
