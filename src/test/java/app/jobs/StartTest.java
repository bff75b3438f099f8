package app.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import com.evsanor.pressreader.android.IntentFactory;
import com.evsanor.pressreader.android.LocalStore;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.onboarding.PublicationCell;
import app.TestApp;
import app.bookmarks.HomeFragment;
import app.di5.AppContainer;
import app.fragments.SplashFragment;
import app.navigation2.RouterHost;
import onboarding.OnboardingFragment;
import publications.ui.LocalStoreHubFragment;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;
import app.HostRunner;

/**
 * Jobs 1 and 2: the Application's onCreate builds the container; MainActivity shows the splash, onboarding, then the
 * tabs; the other version's start (SplashScreen, then Main) opens the next screen for a signed-in user.
 */
@RunWith(HostRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // a new user's start first, before the other start signs the device in
public class StartTest extends TestApp {
    @Test
    public void applicationStartBuildsTheContainer() {
        AppContainer c = AppContainer.getInstance();
        assertNotNull(c.getNewsFeedService());
        assertNotNull(c.getNewsFeedRepository());
        assertNotNull(c.getUserSettings());
        assertNotNull(c.getServiceManager());
    }

    @Test
    public void firstRunShowsSplashThenOnboardingWithTheServersInterests() {
        Activity a = launch();
        // MainActivity pushes the splash into the dialog router; on a first run it stays, offering onboarding.
        assertTrue(screen(a), ((RouterHost) a).primaryFragment().getTopFragment() instanceof SplashFragment);
        tap(a, "onboarding_get_started_button");
        // The interests come from the server (the stand-in's tags) once the device account exists.
        for (int i = 0; i < 30 && find(a, "Politics") == null; i++) idle();
        assertTrue(screen(a), ((RouterHost) a).primaryFragment().getTopFragment() instanceof OnboardingFragment);
        tap(a, "Politics");
        tap(a, "World");
        idle();
        tap(a, "continue_button");
        idle();
        // The chosen interests are sent, and onboarding goes on to the publications step.
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("POST personalization/v1/user/tags"));
        assertTrue(screen(a), find(a, "Choose publications to follow") != null);
        // It lists the server's titles; a tap picks one.
        View step = ((RouterHost) a).primaryFragment().getTopFragment().requireView();
        View cell = find(step, "Harbour Daily");
        while (!(cell instanceof PublicationCell)) cell = (View) cell.getParent();
        cell.performClick();
        idle();
        cell = find(step, "Harbour Daily");
        while (!(cell instanceof PublicationCell)) cell = (View) cell.getParent();
        assertTrue(screen(a), cell.isSelected());
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("GET mynewspapers/AddByCid")); // followed on the server
        // Continue on the publications step ends onboarding with the splash: the tab bar shows and its tabs open.
        int sent = StubServer.requests.size();
        tap(a, "continue_button");
        idle();
        assertNull(screen(a), ((RouterHost) a).primaryFragment().getTopFragment());
        // For you is built anew with the choices (its feed asked for again), the only screen under the tabs.
        assertTrue(StubServer.requests.toString(), StubServer.requests.subList(sent, StubServer.requests.size()).contains("GET v1/homefeed/items"));
        assertTrue(screen(a), ((RouterHost) a).secondaryFragment().getFragmentCount() == 1);
        tap(a, "Catalog");
        idle();
        assertTrue(screen(a), ((RouterHost) a).secondaryFragment().getTopFragment() instanceof LocalStoreHubFragment);
        // Tabs tapped one after another: each tab's screen takes the place of the one before, not a place over it.
        tap(a, "For you");
        idle();
        tap(a, "Catalog");
        idle();
        assertTrue(screen(a), ((RouterHost) a).secondaryFragment().getFragmentCount() == 1);
        // Back on a tab's screen returns to the first tab, For you, and the app stays open.
        tap(a, "Maybe later"); // the push prompt over the Catalog tab
        idle();
        pressBack(a);
        idle();
        assertTrue(screen(a), !a.isFinishing() && ((RouterHost) a).secondaryFragment().getTopFragment() instanceof HomeFragment);
        // A later start, onboarding passed, closes the splash by itself and shows the tabs.
        Activity again = launch();
        assertNull(screen(again), ((RouterHost) again).primaryFragment().getTopFragment());
        assertTrue(screen(again), find(again, "For you") != null);
    }

    @Test
    public void olderStartAsksForASignInThenOpensTheNextScreenForASignedInUser() {
        Activity a = launch();
        // No one signed in: Main asks for a sign-in; Retry asks again, Cancel closes Main.
        Activity main = olderStart(a);
        String asked = a.getString(R.string.dlg_authorization_required);
        for (int i = 0; i < 10 && findAll(main, asked).isEmpty(); i++) settle(1000);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(screen(main), question.isShowing() && !findAll(main, asked).isEmpty());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(2000);
        assertTrue(screen(main), ShadowDialog.getLatestDialog() != question && !findAll(main, asked).isEmpty() && !main.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(screen(main), main.isFinishing() && shadowOf(main).getNextStartedActivity() == null);
        // Bo signs in on the other version's sign-in screen.
        onWifi();
        Activity signIn = startActivity(IntentFactory.createLoginIntent(false, null));
        type(signIn, "authorization_user_name", "bo@example.org");
        type(signIn, "authorization_password", "prairie-2");
        tap(signIn, "authorization_btn_authorize");
        settle(2000);
        main = olderStart(a);
        for (int i = 0; i < 10 && !main.isFinishing(); i++) settle(1000);
        // Main syncs the bundled resources, then opens the startup screen (For you, which gives way to My Library, which
        // gives way to the store while the library is empty) and closes.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertTrue(screen(main), main.isFinishing() && next != null && LocalStore.class.getName().equals(next.getComponent().getClassName()));
    }

    /** The other version's start: its SplashScreen, which starts Main. */
    private static Activity olderStart(Activity a) {
        Activity splash = startActivity(new Intent().setClassName(a, a.getPackageName() + ".SplashScreen"));
        settle(3500); // the splash shows for 3 s
        Activity main = startActivity(shadowOf(splash).getNextStartedActivity());
        settle(2000);
        return main;
    }
}
