package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import app.HostRunner;
import app.TestApp;
import app.account2.RegistrationFragment;
import com.evsanor.pressreader.android.CreateAccount;
import com.evsanor.pressreader.android.IntentFactory;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.RegistrationActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import stubserver.StubServer;

/**
 * Job 22: the older sign-up, as the older sign-in's "Sign up now" opens it for a reader who isn't signed in: a
 * mismatched confirmation is refused with the form's message, a taken e-mail with the server's, then a new e-mail makes
 * the account and signs the device in; the older start's sign-up opens with its form.
 */
@RunWith(HostRunner.class)
public class LegacySignUpTest extends TestApp {
    @Test
    public void signUpScreensShowTheirForms() {
        Activity a = launch();
        skipOnboarding(a);
        Activity signIn = startActivity(IntentFactory.createLoginIntent(false, null));
        idle();
        tapLink(signIn, "sign_in_header");
        Activity signUp = startActivity(shadowOf(signIn).getNextStartedActivity());
        idle();
        assertTrue(screen(signUp), signUp instanceof CreateAccount && !signUp.isFinishing());
        for (String[] f : new String[][]{{"user_email", "ann@example.org"}, {"user_pwd", "cove-7"}, {"user_confrim_pwd", "cove-8"}}) type(signUp, f[0], f[1]);
        tap(signUp, "create_account_process_button");
        idle();
        assertEquals(signUp.getString(R.string.error_passwords_not_match), String.valueOf(((EditText) find(signUp, "user_confrim_pwd")).getError()));
        type(signUp, "user_confrim_pwd", "cove-7");
        tap(signUp, "create_account_process_button");
        settle(2000);
        assertFalse(screen(signUp), findAll(signUp, "An account with this e-mail exists").isEmpty());
        touch(signUp, findAll(signUp, signUp.getString(android.R.string.ok)).get(0), true); // the refusal closes
        type(signUp, "user_email", "cy@example.org");
        tap(signUp, "create_account_process_button");
        settle(2000);
        assertFalse(screen(signUp), findAll(signUp, signUp.getString(R.string.account_created)).isEmpty());
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("DQ universal-register"));
        Activity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        idle();
        assertNotNull(screen(registration), shown(registration, RegistrationFragment.class));
    }

    /** The older start's sign-up recreated (a rotation) keeps its one form, the restored one, with none added over it. */
    @Test
    public void signUpFormStaysOneWhenRecreated() {
        launch();
        ActivityController<RegistrationActivity> controller = Robolectric.buildActivity(RegistrationActivity.class).setup();
        idle();
        controller.recreate();
        idle();
        Activity registration = controller.get();
        assertEquals(screen(registration), 1, fragments(registration).stream().filter(f -> f instanceof RegistrationFragment).count());
    }
}
