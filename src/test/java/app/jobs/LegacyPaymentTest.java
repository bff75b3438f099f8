package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Pair;
import app.HostRunner;
import app.TestApp;
import com.evsanor.pressreader.android.IntentFactory;
import com.evsanor.pressreader.android.PaymentConfirmation;
import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.net.ProfileApi;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.StubServer;

/**
 * Job 27: the older store's order of a paid title, refused, goes to the older payment screen, which offers the
 * server's plan beside the issue; its sign-in (from the plan's sign-up) returns to it, and the plan's confirmation
 * takes no payment.
 */
@RunWith(HostRunner.class)
public class LegacyPaymentTest extends TestApp {
    @Test
    public void aRefusedOrderOffersTheServersPlanAfterItsSignInUnpaid() throws Exception {
        launch();
        Activity store = startActivity(IntentFactory.createLocalStoreIntent());
        for (int i = 0; i < 30 && find(store, "viewItem") == null; i++) idle(); // the catalog is read off the main thread
        type(store, "searchEdit", "Harbour"); // a paid title
        settle(2000);
        tap(store, "viewItem");
        Activity order = next(store);
        settle(1500);
        tap(order, "tipsAutodelivery"); // the tip over the screen closes on a tap
        tap(order, "order_btn_ok");
        Activity options = next(order);
        // the server's first priced plan: a delivered order's service is not the primary one (its flag isn't parcelled)
        assertTrue(screen(options), screen(options).contains("Premium monthly") && screen(options).contains("9.99"));
        tap(options, "Premium monthly"); // a reader not signed in is asked to sign up, whose link goes to the sign-in
        Activity signUp = next(options);
        tapLink(signUp, "back_to_sign_in");
        Activity signIn = next(signUp);
        type(signIn, "authorization_user_name", "bo@example.org");
        type(signIn, "authorization_password", "prairie-2");
        tap(signIn, "authorization_btn_authorize");
        settle(2000);
        // a card on file, as the account screen saves it
        ProfileApi.updateBillingInfo(ServiceRegistry.getActiveService(), Arrays.asList(Pair.create("payment-credit-card-number", "4111111111111111"),
                Pair.create("payment-credit-card-type", "Visa"), Pair.create("payment-credit-card-holder", "Bo Sample")));
        assertSame(options, next(signIn)); // the sign-in returns to the payment, which goes on with the plan
        Activity confirm = next(options);
        assertEquals(PaymentConfirmation.class, confirm.getClass());
        tap(confirm, "billing_info_process_button");
        idle();
        // the server takes no payment for the plan: the error is shown, no receipt, nothing confirmed
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("DQ update-subscription"));
        assertTrue(String.valueOf(shadowOf(error).getMessage()), shadowOf(error).getMessage().toString().contains("can't be paid for here"));
        assertFalse(confirm.isFinishing());
    }

    /** The activity that a's screen started next (waiting for it), started as Android starts it. */
    private static Activity next(Activity a) {
        for (int i = 0; i < 30 && shadowOf(a).peekNextStartedActivity() == null; i++) settle(1000);
        Activity started = startActivity(shadowOf(a).getNextStartedActivity());
        idle();
        return started;
    }
}
