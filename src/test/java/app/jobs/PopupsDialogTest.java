package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import app.TestApp;
import app.authorization.PushNotificationsPermissionFragment;
import app.di5.AppContainer;
import app.navigation2.NavigationBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.StubServer;

/**
 * Job 46: an interest chosen in onboarding is sent to the server; when that request fails (the server can't be
 * reached), the app's error dialog (ErrorDialogKt) shows its message with Retry and Cancel.
 */
@RunWith(HostRunner.class)
public class PopupsDialogTest extends TestApp {
    /** Jobs 4 and 46: the Catalog tab asks for the push permission on its own screen; its buttons close it. */
    @Test
    public void pushPermissionScreenClosesFromItsButton() {
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.LOCAL_STORE, a);
        idle();
        assertNotNull(screen(a), shown(a, PushNotificationsPermissionFragment.class));
        tap(a, a.getString(com.evsanor.pressreader.android.R.string.maybe_later));
        idle();
        assertNull(screen(a), shown(a, PushNotificationsPermissionFragment.class));
    }

    @Test
    public void aFailedRequestShowsTheErrorDialog() {
        Activity a = launch();
        tap(a, "onboarding_get_started_button");
        for (int i = 0; i < 30 && find(a, "Politics") == null; i++) idle();
        StubServer.stop();
        tap(a, "Politics");
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d != null && d.isShowing());
        assertEquals("Something went wrong. Please try again.", shadowOf(d).getMessage().toString());
        assertEquals("Retry", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
