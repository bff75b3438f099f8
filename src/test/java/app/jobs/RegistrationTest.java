package app.jobs;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import app.TestApp;
import app.account2.RegistrationFragment;
import app.di5.AppContainer;
import app.navigation2.RouterHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;

/** Job 22: Navigator2.openRegistration (the sign-in form's sign-up) shows the create-account form. */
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
}
