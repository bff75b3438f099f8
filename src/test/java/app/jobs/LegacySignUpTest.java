package app.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import app.HostRunner;
import app.TestApp;
import app.account2.RegistrationFragment;
import com.evsanor.pressreader.android.CreateAccount;
import com.evsanor.pressreader.android.RegistrationActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Job 22: the older sign-up screens, as the older payment options (its sign-up for an order) and the older start
 * send them, open with their forms.
 */
@RunWith(HostRunner.class)
public class LegacySignUpTest extends TestApp {
    @Test
    public void signUpScreensShowTheirForms() {
        Activity a = launch();
        signIn(a, "bo@example.org", "prairie-2");
        Activity signUp = Robolectric.buildActivity(CreateAccount.class,
                new Intent(a, CreateAccount.class).putExtra("return_to_payment", true)).setup().get();
        idle();
        assertFalse(signUp.isFinishing());
        assertNotNull(screen(signUp), find(signUp, "Sign up"));
        assertNotNull(screen(signUp), find(signUp, "create_account_process_button"));
        Activity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        idle();
        assertNotNull(screen(registration), shown(registration, RegistrationFragment.class));
    }
}
