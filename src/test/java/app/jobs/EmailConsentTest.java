package app.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.TestApp;
import app.authorization.AuthorizationFragment;
import app.authorization.EmailConsentFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;

/** Job 25: a user signed in from the splash's sign-in link is asked for e-mail consent. */
@RunWith(HostRunner.class)
public class EmailConsentTest extends TestApp {
    @Test
    public void signedInUserIsAskedForEmailConsent() {
        Activity a = launch();
        // The splash's "have an account? sign in" link.
        tapLink(a, "onboarding_sign_in_button");
        idle();
        assertNotNull(screen(a), shown(a, AuthorizationFragment.class));
        type(a, "authorization_user_name_edit", "ann@example.org");
        type(a, "authorization_password_edit", "harbour-1");
        tap(a, "authorization_btn_authorize");
        idle();
        assertNotNull(screen(a), shown(a, EmailConsentFragment.class));
    }
}
