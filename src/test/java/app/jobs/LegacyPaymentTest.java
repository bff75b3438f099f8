package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.os.Parcel;
import android.util.Pair;
import app.HostRunner;
import app.TestApp;
import com.evsanor.pressreader.android.IntentFactory;
import com.evsanor.pressreader.android.PaymentConfirmation;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.net.ProfileApi;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.StubServer;

/**
 * Job 27: the older payment screen (the payment intent the older sign-in hands an order on to), for a signed-in
 * reader, offers the server's plan beside the issue; the plan's confirmation takes no payment.
 */
@RunWith(HostRunner.class)
public class LegacyPaymentTest extends TestApp {
    @Test
    public void paymentOptionsOfferTheServersPlanUnpaid() throws Exception {
        Activity a = launch();
        signIn(a, "bo@example.org", "prairie-2");
        Service account = ServiceRegistry.getActiveService();
        // a card on file, as the account screen saves it
        ProfileApi.updateBillingInfo(account, Arrays.asList(Pair.create("payment-credit-card-number", "4111111111111111"),
                Pair.create("payment-credit-card-type", "Visa"), Pair.create("payment-credit-card-holder", "Bo Sample")));
        GetIssuesResponse order = new GetIssuesResponse();
        order.service = account;
        Activity options = start(IntentFactory.createPaymentIntent(order));
        // the server's first priced plan: a delivered order's service is not the primary one (its flag isn't parcelled)
        assertTrue(screen(options), screen(options).contains("Premium monthly") && screen(options).contains("9.99"));
        tap(options, "Premium monthly");
        idle();
        Intent next = shadowOf(options).getNextStartedActivity();
        assertEquals(PaymentConfirmation.class.getName(), next.getComponent().getClassName());
        Activity confirm = start(next);
        tap(confirm, "billing_info_process_button");
        idle();
        // the server takes no payment for the plan: the error is shown, no receipt, nothing confirmed
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("DQ update-subscription"));
        assertTrue(String.valueOf(shadowOf(error).getMessage()), shadowOf(error).getMessage().toString().contains("can't be paid for here"));
        assertFalse(confirm.isFinishing());
    }

    /** Starts the intent's activity as Android delivers it: marshalled across processes, extras read with the app's loader. */
    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        delivered.setExtrasClassLoader(LegacyPaymentTest.class.getClassLoader());
        Activity started = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()),
                delivered).setup().get();
        idle();
        return started;
    }
}
