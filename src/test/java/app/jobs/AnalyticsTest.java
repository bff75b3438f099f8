package app.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import app.HostRunner;
import app.TestApp;
import com.evsanor.pressreader.android.R;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import stubserver.StubServer;

/**
 * Job 42: the pages the user opens are reported through the app's composite tracker (app/analytics3), each under its
 * own page: the sign-in form from the splash's link, then, past the splash, My Library and the catalog.
 */
@RunWith(HostRunner.class)
public class AnalyticsTest extends TestApp {
    @Test
    public void eachPageViewNamesItsPage() {
        Activity a = launch();
        // The splash's "have an account? sign in" link.
        tapLink(a, "onboarding_sign_in_button");
        idle();
        a = launch();
        skipOnboarding(a);
        tap(a, a.getString(R.string.navigation_my_library));
        idle();
        tap(a, a.getString(R.string.catalog_title));
        idle();
        assertEquals(Arrays.asList("Signin_Form", "Downloaded", "Catalog"), StubServer.pageViews);
    }
}
