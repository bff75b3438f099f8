package app.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import app.HostRunner;
import app.TestApp;
import app.paymentflow.ui.PremiumLandingFragment;
import com.evsanor.pressreader.android.ui.OrderFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import payment.PaymentFragment;
import stubserver.StubServer;

/**
 * Job 8: after the Catalog tab, a title's order screen (Navigator2.startNewOrder with the catalog's cid and date) shows
 * the title; an issue the account may not read ends on the order's payment options.
 */
@RunWith(HostRunner.class)
public class OrderIssueTest extends TestApp {
    @Test
    public void orderScreenShowsTheTitle() {
        Activity a = openOrder("pv02", "20261214");
        assertNotNull(screen(a), shown(a, OrderFragment.class));
        assertTrue(screen(a), screen(a).contains("Prairie Voice"));
    }

    /**
     * A paid title's issue ordered by the device's own account (not signed in, no licence): the stand-in refuses it
     * (get-issues: sign in first), so the order ends on the payment options, and no reader opens.
     */
    @Test
    public void paidIssueEndsOnPaymentOptions() {
        Activity a = orderOnWifi("hd01", "20261214");
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("DQ get-issues"));
        assertTrue(screen(a), shown(a, PaymentFragment.class) != null || shown(a, PremiumLandingFragment.class) != null);
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
