package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import org.robolectric.shadows.ShadowDialog;
import app.TestApp;
import app.account2.RegistrationFragment;
import app.authorization.AuthorizationFragment;
import app.authorization.EmailConsentFragment;
import app.di5.AppContainer;
import app.text.util.DeviceInfo;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import stubserver.StubServer;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import app.HostRunner;

/**
 * Job 22: the sign-in form's sign-up shows the create-account form; a confirmation that differs from the password is
 * refused with the form's message and nothing is sent; with it corrected, the user is registered and signed in by the
 * app (the email consent follows).
 */
@RunWith(HostRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the case that signs no one in first, before the other signs the device in
public class RegistrationTest extends TestApp {
    @Test
    public void newUserSignsIn() {
        Activity a = launch();
        // the splash's sign-in link, the e-mail form, then its sign-up button
        openEmailSignIn(a);
        tap(a, "authorization_btn_signup");
        idle();
        assertNotNull(screen(a), shown(a, RegistrationFragment.class));
        type(a, "user_email", "cy@example.org");
        type(a, "user_pwd", "coast-3");
        type(a, "user_confrim_pwd", "coast-4");
        type(a, "user_first_name", "Cy");
        type(a, "user_last_name", "Marsh");
        tap(a, "create_account_process_button");
        idle();
        EditText confirmation = (EditText) find(a, "user_confrim_pwd");
        assertEquals(a.getString(R.string.error_passwords_not_match), String.valueOf(confirmation.getError()));
        assertFalse(StubServer.requests.toString(), StubServer.requests.contains("DQ register-account"));
        type(a, "user_confrim_pwd", "coast-3");
        tap(a, "create_account_process_button");
        idle();
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("DQ register-account"));
        AlertDialog created = (AlertDialog) ShadowDialog.getLatestDialog(); // "account created": the app signed the new user in
        assertNotNull(screen(a), created);
        created.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(screen(a), shown(a, AuthorizationFragment.class)); // the sign-in form that opened it closed with it
        assertNotNull(screen(a), shown(a, EmailConsentFragment.class));
        Service signedIn = AppContainer.getInstance().getCoreServiceManager().getLatestService();
        assertTrue(String.valueOf(signedIn), signedIn.isRegisteredUser() && "Cy".equals(signedIn.userInfo.firstName));
    }

    @Test
    public void aSignUpDialogsResultClosesTheSignInFormOnATablet() {
        Activity a = launch();
        openEmailSignIn(a);
        DeviceInfo.smallestScreenWidthDp = 600; // a tablet's: the sign-up shows as a dialog over the form
        tap(a, "authorization_btn_signup");
        idle();
        shown(a, RegistrationFragment.class).finishWithResult(Activity.RESULT_OK, true); // as a sign-up that succeeded
        idle();
        DeviceInfo.initDisplayMetrics(a); // the phone's again
        assertNull(screen(a), shown(a, AuthorizationFragment.class));
        assertNotNull(screen(a), shown(a, EmailConsentFragment.class));
    }
}
