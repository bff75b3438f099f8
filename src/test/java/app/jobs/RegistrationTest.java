package app.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import org.robolectric.shadows.ShadowDialog;
import app.TestApp;
import app.account2.RegistrationFragment;
import app.callbacks.AccountsFragment;
import app.authorization.EmailConsentFragment;
import stubserver.StubServer;
import app.di5.AppContainer;
import app.navigation2.RouterHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;

/** Job 22: Navigator2.openRegistration (the sign-in form's sign-up) shows the create-account form; a user it registers is signed in by the app (the email consent follows) and the Accounts screen shows its name. */
@RunWith(HostRunner.class)
public class RegistrationTest extends TestApp {
    @Test
    public void signUpShowsTheAccountForm() {
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService().openRegistration(((RouterHost) a).primaryFragment(), null, -1);
        idle();
        assertNotNull(screen(a), shown(a, RegistrationFragment.class));
        assertNotNull(screen(a), find(a, "create_account_view"));
    }

    @Test
    public void newUserSignsIn() {
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService().openRegistration(((RouterHost) a).primaryFragment(), null, -1);
        idle();
        type(a, "user_email", "cy@example.org");
        type(a, "user_pwd", "coast-3");
        type(a, "user_confrim_pwd", "coast-3");
        type(a, "user_first_name", "Cy");
        type(a, "user_last_name", "Marsh");
        tap(a, "create_account_process_button");
        idle();
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("DQ register-account"));
        AlertDialog created = (AlertDialog) ShadowDialog.getLatestDialog(); // "account created": the app signed the new user in
        assertNotNull(screen(a), created);
        created.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(screen(a), shown(a, EmailConsentFragment.class));
        AppContainer.getInstance().getNewsFeedService().openAccounts(((RouterHost) a).secondaryFragment(), null);
        idle();
        // the Accounts screen lists the new account under its name
        AccountsFragment accounts = shown(a, AccountsFragment.class);
        assertNotNull(screen(a), accounts);
        assertNotNull(screen(a), find(accounts.getView(), "Cy"));
    }
}
