package app.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import app.TestApp;
import app.di5.AppContainer;
import app.navigation2.RouterHost;
import app.paymentflow.ui.PremiumLandingFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;
import payment.PaymentFragment;
import stubserver.StubServer;

/**
 * Job 26: the hub's "go premium" (Navigator2.openPremiumLanding, as EventCollectorJob calls it) offers the purchase;
 * billing answers unpaid, so the offer stays open and nothing is confirmed to the server.
 */
@RunWith(HostRunner.class)
public class PremiumTest extends TestApp {
    @Test
    public void premiumOfferStaysUnpaid() {
        Activity a = launch();
        Bundle args = new Bundle();
        args.putBoolean("is_long", true);
        AppContainer.getInstance().getNewsFeedService().openPremiumLanding(((RouterHost) a).secondaryFragment(), args);
        idle();
        assertTrue(screen(a), shown(a, PremiumLandingFragment.class) != null || shown(a, PaymentFragment.class) != null);
        assertFalse(StubServer.requests.toString(), StubServer.requests.stream().anyMatch(r -> r.contains("v1/purchase")));
    }
}
