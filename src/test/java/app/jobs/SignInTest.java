package app.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import app.TestApp;
import com.evsanor.pressreader.android.R;
import app.authorization.AuthorizationFragment;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/** Job 20: the splash's sign-in link opens the form, which sends the e-mail sign-in; the server refuses a wrong password and the form shows its own error. */
@RunWith(HostRunner.class)
public class SignInTest extends TestApp {
    @Test
    public void wrongPasswordIsRefused() {
        Activity a = launch();
        // The splash's "have an account? sign in" link.
        tapLink(a, "onboarding_sign_in_button");
        idle();
        assertNotNull(screen(a), shown(a, AuthorizationFragment.class));
        type(a, "authorization_user_name_edit", "ann@example.org");
        type(a, "authorization_password_edit", "not-her-password");
        tap(a, "authorization_btn_authorize");
        idle();
        assertTrue(StubServer.requests.toString(), StubServer.requests.stream().anyMatch(r -> r.equals("DQ universal-register")));
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(screen(a), error != null && error.isShowing());
        // the form's own message for a refused sign-in
        TextView message = error.findViewById(android.R.id.message);
        assertTrue(String.valueOf(message.getText()), a.getString(R.string.error_user_authorization).contentEquals(message.getText()));
    }

    @Test
    public void emptyEmailShowsTheFormsMessage() {
        Activity a = launch();
        tapLink(a, "onboarding_sign_in_button");
        idle();
        type(a, "authorization_password_edit", "harbour-1");
        int before = StubServer.requests.size();
        tap(a, "authorization_btn_authorize");
        idle();
        assertNotNull(screen(a), find(a, a.getString(R.string.error_empty_username)));
        assertTrue(StubServer.requests.toString(), StubServer.requests.subList(before, StubServer.requests.size()).stream().noneMatch(r -> r.equals("DQ universal-register")));
    }
}
