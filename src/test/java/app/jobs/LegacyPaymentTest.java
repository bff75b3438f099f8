package app.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.HostRunner;
import app.TestApp;
import com.evsanor.pressreader.android.IntentFactory;
import com.evsanor.pressreader.android.PaymentOptions;
import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Job 27: the older payment screen (the payment intent the older sign-in hands an order on to), opened for a reader
 * signed in from the splash, loads the server's plans and billing details and offers the server's plan.
 */
@RunWith(HostRunner.class)
public class LegacyPaymentTest extends TestApp {
    @Test
    public void paymentOptionsListTheServersPlans() {
        Activity a = launch();
        tapLink(a, "onboarding_sign_in_button");
        idle();
        type(a, "authorization_user_name_edit", "bo@example.org");
        type(a, "authorization_password_edit", "prairie-2");
        tap(a, "authorization_btn_authorize");
        idle();
        // the order the payment is for: the signed-in account's service, as the sign-up's result hands it back
        GetIssuesResponse order = new GetIssuesResponse();
        order.service = ServiceRegistry.getCreatedService();
        Activity options = Robolectric.buildActivity(PaymentOptions.class, IntentFactory.createPaymentIntent(order)).setup().get();
        idle();
        // the server's first priced plan is offered beside the single issue; nothing is bought
        assertTrue(screen(options), screen(options).contains("Premium monthly") && screen(options).contains("9.99"));
    }
}
