package app.jobs;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import app.TestApp;
import app.callbacks.AccountsFragment;
import app.di5.AppContainer;
import app.navigation2.RouterHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;

/** Job 23: Navigator2.openAccounts (the Accounts tab's screen) shows the accounts page with its toolbar. */
@RunWith(HostRunner.class)
public class AccountsTest extends TestApp {
    @Test
    public void accountsPageOpens() {
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService().openAccounts(((RouterHost) a).secondaryFragment(), null);
        idle();
        AccountsFragment accounts = shown(a, AccountsFragment.class);
        assertNotNull(screen(a), accounts);
        assertNotNull(screen(a), accounts.getView());
    }
}
