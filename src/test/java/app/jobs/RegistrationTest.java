package app.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.TestApp;
import app.account2.RegistrationFragment;
import app.authorization.EmailConsentFragment;
import stubserver.StubServer;
import app.di5.AppContainer;
import app.navigation2.RouterHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;

/** Job 22: Navigator2.openRegistration (the sign-in form's sign-up) shows the create-account form; a user it registers signs in. */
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
        tap(a, "create_account_process_button");
        idle();
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("DQ register-account"));
        assertNull(screen(a), shown(a, EmailConsentFragment.class));
        tap(a, "back_to_sign_in"); // the form's way back to the sign-in form
        idle();
        type(a, "authorization_user_name_edit", "cy@example.org");
        type(a, "authorization_password_edit", "coast-3");
        tap(a, "authorization_btn_authorize");
        idle();
        assertNotNull(screen(a), shown(a, EmailConsentFragment.class));
    }
}
