package app.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import app.TestApp;
import app.paymentflow.ui.PremiumLandingFragment;
import com.evsanor.pressreader.android.ui.OrderFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import app.HostRunner;
import payment.PaymentFragment;
import stubserver.StubServer;

/**
 * Job 26: with premium on in the server's config, an issue the reader may not read (a paid title's, ordered from its
 * order screen) ends on the premium landing rather than the plain payment options; the store lists no product for it
 * (billing can't reach Play here), so the landing shows the single issue's screen, whose offer to a device account
 * is signing in; nothing is bought or confirmed to the server.
 */
@RunWith(HostRunner.class)
public class PremiumTest extends TestApp {
    @Test
    public void paidIssueOpensThePremiumLandingUnpaid() {
        Activity a = orderOnWifi("hd01", "20261214");
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("DQ get-issues"));
        assertNotNull(screen(a), shown(a, PremiumLandingFragment.class));
        assertNull(screen(a), shown(a, PaymentFragment.class));
        String s = screen(a);
        assertTrue(s, s.contains("Buy this issue") && s.contains("Sign in") && s.contains("Restore purchases"));
        assertFalse(StubServer.requests.toString(), StubServer.requests.stream().anyMatch(r -> r.contains("v1/purchase")));
    }

    /**
     * On a device with Play services the landing sells through Play; its store can't be reached here, so Play has no
     * product or plan for the issue and the landing closes ("Cannot get subscription plan") back to the order screen.
     */
    @Test
    @Config(shadows = PlayServices.class)
    public void withPlayServicesAnIssuePlayCannotSellClosesTheLanding() {
        Activity a = orderOnWifi("hd01", "20261214");
        String s = screen(a);
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("GET subscriptions/trial/eligibility"));
        assertNull(s, shown(a, PremiumLandingFragment.class));
        assertNotNull(s, shown(a, OrderFragment.class));
        assertFalse(StubServer.requests.toString(), StubServer.requests.stream().anyMatch(r -> r.contains("v1/purchase")));
    }

    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minVersion) {
            return ConnectionResult.SUCCESS;
        }
    }
}
