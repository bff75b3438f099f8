package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import app.HostRunner;
import app.TestApp;
import app.di5.AppContainer;
import com.evsanor.pressreader.android.BillingInfo;
import com.evsanor.pressreader.android.PaymentConfirmation;
import com.evsanor.pressreader.android.view.EditTextSpinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.StubServer;

/**
 * Job 26, the user's way where the server marks the store as the app's own (is_alternative_store, as for a device
 * without Play services; a class of its own, as the app keeps the config it got for the JVM's later starts): the server
 * lists its plans, a signed-in reader's order of a paid issue ends on the premium landing, which offers the first plan;
 * her tap on it opens the plan's payment confirmation, which can't be confirmed without billing info; she enters her card
 * through the billing form, confirms, and the server's refusal shows: nothing is bought.
 */
@RunWith(HostRunner.class)
public class PremiumPlansTest extends TestApp {
    @Test
    public void aSignedInTapOnTheServersPlanOpensItsPaymentConfirmationUnpaid() {
        System.setProperty("serverConfig", "is_alternative_store=true"); // this class's own JVM (reuseForks false)
        Activity a = launch();
        signIn(a, "ann@example.org", "harbour-1");
        closeIntro(a);
        onWifi();
        AppContainer.getInstance().getNewsFeedService()
                .startNewOrder(((app.navigation2.RouterHost) a).secondaryFragment(), "hd01", null, "20261214", -1);
        idle();
        tap(a, "order_btn_ok");
        idle();
        idle();
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("DQ get-subscriptions-list"));
        String s = screen(a);
        assertTrue(s, s.contains("Unlimited reading of every title") && s.contains("9.99 per month"));
        tap(a, "btn_order_btn_ok");
        idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(s, PaymentConfirmation.class.getName(), next.getComponent().getClassName());
        Activity confirm = Robolectric.buildActivity(PaymentConfirmation.class, next).setup().get();
        idle();
        s = screen(confirm);
        assertTrue(s, s.contains("Premium monthly") && s.contains("9.99") && s.contains("Enter your billing information"));
        assertFalse(s, find(confirm, "billing_info_process_button").isEnabled());
        assertFalse(StubServer.requests.toString(), StubServer.requests.stream().anyMatch(r -> r.contains("update-subscription") || r.contains("purchase")));
        tap(confirm, "payment_billing_info"); // her card, entered through the billing form
        Intent form = shadowOf(confirm).getNextStartedActivity();
        Activity billing = Robolectric.buildActivity(BillingInfo.class, form).setup().get();
        for (String[] f : new String[][]{{"payment_credit_card_holder", "Ann Sample"}, {"payment_credit_card_number", "4111111111111111"}, {"payment_credit_cvv", "123"},
                {"payment_credit_card_street", "1 Harbour Road"}, {"payment_credit_card_city", "Vancouver"}, {"payment_credit_card_state", "BC"}, {"payment_credit_card_zip", "V6B 1A1"}}) type(billing, f[0], f[1]);
        tap(billing, "payment_credit_card_expire_year"); // its list of years: the next
        ((EditTextSpinner<?>) find(billing, "payment_credit_card_expire_year")).getDialog().performItemClick(1);
        tap(billing, "billing_info_process_button");
        idle();
        shadowOf(confirm).receiveResult(form, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
        assertTrue(screen(confirm), find(confirm, "billing_info_process_button").isEnabled() && screen(confirm).contains("Ann Sample"));
        tap(confirm, "billing_info_process_button");
        idle();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog(); // the server takes no payment: unpaid, no receipt
        assertTrue(StubServer.requests.toString(), error != null && shadowOf(error).getMessage().toString().contains("can't be paid for here"));
        assertFalse(confirm.isFinishing());
    }
}
