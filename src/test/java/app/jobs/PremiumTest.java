package app.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.TestApp;
import app.paymentflow.ui.PremiumLandingFragment;
import com.evsanor.pressreader.android.ui.OrderFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;
import app.WithoutPlayServices;
import payment.PaymentFragment;
import stubserver.StubServer;

/**
 * Job 26: with premium on in the server's config, an issue the reader may not read (a paid title's, ordered from its
 * order screen) ends on the premium landing rather than the plain payment options; on a device without Play services
 * no store lists a product for it, so the landing shows the single issue's screen, whose offer to a device account is
 * signing in; nothing is bought or confirmed to the server.
 */
@RunWith(HostRunner.class)
public class PremiumTest extends TestApp {
    @Test
    @WithoutPlayServices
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
    public void withPlayServicesAnIssuePlayCannotSellClosesTheLanding() {
        Activity a = orderOnWifi("hd01", "20261214");
        String s = screen(a);
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("GET subscriptions/trial/eligibility"));
        assertNull(s, shown(a, PremiumLandingFragment.class));
        assertNotNull(s, shown(a, OrderFragment.class));
        assertFalse(StubServer.requests.toString(), StubServer.requests.stream().anyMatch(r -> r.contains("v1/purchase")));
    }
}
