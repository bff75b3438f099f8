package app.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.HostRunner;
import app.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import stubserver.StubServer;

/**
 * Job 26, the user's way where the server marks the store as the app's own (is_alternative_store, as for a device
 * without Play services; a class of its own, as the app keeps the config it got for the JVM's later starts): the server
 * lists its plans, a paid issue's order ends on the premium landing, which offers the first plan; the device account's
 * tap on it asks the user to sign in first, and nothing is bought.
 */
@RunWith(HostRunner.class)
public class PremiumPlansTest extends TestApp {
    @Test
    public void theLandingOffersTheServersPlanAndAsksToSignInToBuy() {
        System.setProperty("serverConfig", "is_alternative_store=true"); // this class's own JVM (reuseForks false)
        Activity a = orderOnWifi("hd01", "20261214");
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("DQ get-subscriptions-list"));
        String s = screen(a);
        assertTrue(s, s.contains("Unlimited reading of every title") && s.contains("9.99 per month"));
        tap(a, "btn_order_btn_ok");
        idle();
        s = screen(a);
        assertTrue(s, s.contains("Sign in to read on all your devices."));
        assertFalse(StubServer.requests.toString(), StubServer.requests.stream().anyMatch(r -> r.contains("purchase")));
    }
}
