package app.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import app.HostRunner;
import app.TestApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.analytics.customprofiles.CookiePinger;
import fi.iki.elonen.NanoHTTPD;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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

    /** A ping profile's cookie goes back to the host that set it, not to another tracker's host. */
    @Test
    public void aPingSendsOnlyItsHostsCookies() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        NanoHTTPD tracker = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                sent.add(session.getUri() + " " + session.getHeaders().get("cookie"));
                Response answer = newFixedLengthResponse(Response.Status.NO_CONTENT, "text/plain", "");
                answer.addHeader("Set-Cookie", "visitor" + session.getUri().substring(1) + "=1");
                return answer;
            }
        };
        tracker.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        try {
            String port = ":" + tracker.getListeningPort();
            CookiePinger.cookieManager.getCookieStore().removeAll();
            new CookiePinger().ping("http://127.0.0.1" + port + "/a");
            new CookiePinger().ping("http://localhost" + port + "/b");
            new CookiePinger().ping("http://127.0.0.1" + port + "/c");
            assertEquals(Arrays.asList("/a null", "/b null", "/c visitora=1"), sent);
        } finally {
            tracker.stop();
        }
    }
}
