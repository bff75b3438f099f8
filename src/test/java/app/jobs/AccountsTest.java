package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import app.TestApp;
import app.account3.AccountDetailsFragment;
import account.settings.ChangePasswordFragment;
import com.evsanor.pressreader.android.EditAccount;
import com.evsanor.pressreader.android.R;
import com.google.android.material.textfield.TextInputLayout;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import app.HostRunner;
import stubserver.StubServer;

/**
 * Job 23: a signed-in reader's account page (More, My account, her account) shows her profile; its editor changes
 * her name on the server, and change password (current, new, repeated) gives the server her new password; a wrong
 * current password is refused with the server's word in a toast. Sign out signs her out on the server, registers the
 * device again and shows the sign-in.
 */
@RunWith(HostRunner.class)
public class AccountsTest extends TestApp {
    @Test
    public void accountPageEditsTheNameChangesThePasswordAndSignsOut() throws Exception {
        Activity a = openAnnsAccount();
        assertNotNull(screen(a), find(a, "Ann Reader"));
        // the profile editor: her first name
        tap(a, a.getString(R.string.settings_profile_edit));
        idle();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(EditAccount.class.getName(), edit.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(EditAccount.class, edit).setup().get();
        idle();
        type(editor, "user_first_name", "Anna");
        tap(editor, "registration_process_button");
        idle();
        assertTrue(screen(editor), editor.isFinishing());
        // her account, opened again, reads the new name from the server
        tap(a, "annr");
        idle();
        assertNotNull(screen(a), find(a, "Anna Reader"));
        // change password: the current one, the new one twice
        tap(a, a.getString(R.string.change_password));
        idle();
        assertNotNull(screen(a), shown(a, ChangePasswordFragment.class));
        // no current password: its field says it is needed
        type(a, a.getString(R.string.hint_new_password), "lighthouse-9");
        type(a, a.getString(R.string.hint_repeat_password), "lighthouse-9");
        tap(a, a.getString(R.string.btn_ok));
        idle();
        View field = find(a, a.getString(R.string.hint_current_password));
        while (!(field instanceof TextInputLayout)) field = (View) field.getParent();
        TextInputLayout current = (TextInputLayout) field;
        assertEquals(a.getString(R.string.error_password_required), String.valueOf(current.getError()));
        // a wrong current password: the server refuses it, the form's toast gives the server's word, and the field's
        // error goes
        type(a, a.getString(R.string.hint_current_password), "harbour-2");
        type(a, a.getString(R.string.hint_new_password), "lighthouse-9");
        type(a, a.getString(R.string.hint_repeat_password), "lighthouse-9");
        tap(a, a.getString(R.string.btn_ok));
        idle();
        assertEquals("The current password is wrong", ShadowToast.getTextOfLatestToast());
        assertNull(current.getError());
        assertNotNull(screen(a), shown(a, ChangePasswordFragment.class));
        type(a, a.getString(R.string.hint_current_password), "harbour-1");
        type(a, a.getString(R.string.hint_new_password), "lighthouse-9");
        type(a, a.getString(R.string.hint_repeat_password), "lighthouse-9");
        tap(a, a.getString(R.string.btn_ok));
        idle();
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("PUT v1/accounts/current/password"));
        assertNull(screen(a), shown(a, ChangePasswordFragment.class));
        // the server signs her in with the new password only
        assertFalse(ask(signInFields("lighthouse-9")).contains("<error-code>3</error-code>"));
        assertTrue(ask(signInFields("harbour-1")).contains("<error-code>3</error-code>"));
        // sign out: the server's unregister, the device registered again, and My account offers the sign-in
        int served = StubServer.requests.size();
        tap(a, a.getString(R.string.sign_out));
        idle();
        List<String> signOut = StubServer.requests.subList(served, StubServer.requests.size());
        assertTrue(signOut.toString(), signOut.contains("DQ unregister") && signOut.contains("DQ register-device"));
        assertNull(screen(a), find(a, "annr"));
        assertNotNull(screen(a), find(a, a.getString(R.string.sing_in)));
    }

    private Activity openAnnsAccount() {
        Activity a = launch();
        signIn(a, "ann@example.org", "harbour-1");
        closeIntro(a); // the onboarding intro that the sign-in shows over the e-mail consent
        tap(a, "btn_yes"); // the e-mail consent's continue
        idle();
        openMyAccount(a);
        tap(a, "annr");
        idle();
        assertNotNull(screen(a), shown(a, AccountDetailsFragment.class));
        return a;
    }

    private static String signInFields(String password) {
        // her tablet (stubs/server/data/users.json) signing in again
        return "<user-name>ann@example.org</user-name><user-password>" + password + "</user-password><client-number>tablet-2</client-number><client-name>Ann's tablet</client-name>";
    }

    /** The server's universal-register, as a device sends it. */
    private static String ask(String fields) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.deliveryQueueUrl()).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("<nd><request type='universal-register'>" + fields + "</request></nd>").getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
