package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.widget.ViewSwitcher;
import app.HostRunner;
import app.TestApp;
import app.navigation2.RouterHost;
import com.evsanor.pressreader.android.Authorization;
import com.evsanor.pressreader.android.IntentFactory;
import com.evsanor.pressreader.android.R;
import com.google.android.material.textfield.TextInputLayout;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import publications.ui.LocalStoreHubFragment;
import stubserver.StubServer;

/**
 * Job 21: the older sign-in screen, as a signed-out reader reaches it from the opinions screen's add-opinion button:
 * an empty e-mail is refused with the screen's own message and sends nothing; with the e-mail it signs the device in;
 * forgot password asks the server to send a reset.
 */
@RunWith(HostRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // a new user's onboarding first, before the other test signs the device in
public class LegacySignInTest extends TestApp {
    @Test
    public void refusesAnEmptyEmailThenSignsIn() {
        Activity signIn = openLegacySignIn();
        type(signIn, "authorization_password", "harbour-1");
        int before = StubServer.requests.size();
        tap(signIn, "authorization_btn_authorize");
        idle();
        TextInputLayout user = (TextInputLayout) find(signIn, "authorization_user_name");
        // the field sits in the layout's input frame, so the code sets the error on the field itself
        assertEquals(signIn.getString(R.string.error_empty_username), String.valueOf(user.getEditText().getError()));
        assertTrue(StubServer.requests.toString(), StubServer.requests.subList(before, StubServer.requests.size()).stream()
                .noneMatch(r -> r.equals("DQ universal-register")));
        assertFalse(signIn.isFinishing());
        type(signIn, "authorization_user_name", "ann@example.org");
        tap(signIn, "authorization_btn_authorize");
        idle();
        assertTrue(StubServer.requests.toString(), StubServer.requests.stream().anyMatch(r -> r.equals("DQ universal-register")));
        assertTrue(signIn.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
    }

    /**
     * After a refused sign-in (a wrong password), Forgot password: an unknown e-mail gets the server's refusal; the
     * recovery form takes the e-mail, the server is asked for the reset, and the form turns back to sign-in with that
     * e-mail; the device stays registered, so the Catalog tab opens afterwards.
     */
    @Test
    public void forgotPasswordAfterARefusedSignInThenTheCatalog() {
        // the intent the opinions screen's add-opinion button sends (the test above signs in, which ends that way)
        Activity a = launch();
        skipOnboarding(a);
        Activity signIn = Robolectric.buildActivity(Authorization.class, IntentFactory.createLoginIntent(false, null)).setup().get();
        idle();
        type(signIn, "authorization_user_name", "ann@example.org");
        type(signIn, "authorization_password", "harbour-9");
        tap(signIn, "authorization_btn_authorize");
        settle(2000);
        assertFalse(findAll(signIn, signIn.getString(R.string.error_user_authorization)).isEmpty());
        touch(signIn, findAll(signIn, signIn.getString(R.string.btn_retry)).get(0), true); // the refusal's dialog closes on the form
        idle();
        tap(signIn, "authorization_btn_recovery");
        idle();
        ViewSwitcher switcher = (ViewSwitcher) find(signIn, "view_switcher");
        assertEquals(1, switcher.getDisplayedChild());
        type(signIn, "recovery_user_name", "nobody@example.org");
        tap(signIn, "recovery_btn_recovery");
        settle(2000);
        assertFalse(screen(signIn), findAll(signIn, "No account for nobody@example.org").isEmpty()); // the server's words
        touch(signIn, findAll(signIn, signIn.getString(R.string.btn_ok)).get(0), true);
        type(signIn, "recovery_user_name", "ann@example.org");
        tap(signIn, "recovery_btn_recovery");
        settle(2000);
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("POST auth/RecoverPassword"));
        assertEquals(0, switcher.getDisplayedChild());
        assertEquals("ann@example.org", ((TextInputLayout) find(signIn, "authorization_user_name")).getEditText().getText().toString());
        touch(signIn, findAll(signIn, signIn.getString(R.string.btn_ok)).get(0), true); // the recovery's message
        idle();
        pressBack(signIn);
        idle();
        assertTrue(signIn.isFinishing());
        tap(a, "Catalog");
        idle();
        assertTrue(screen(a), ((RouterHost) a).secondaryFragment().getTopFragment() instanceof LocalStoreHubFragment);
    }

    /** The opinions screen (as its intent starts it) and its add-opinion button, which sends a signed-out reader to sign in. */
    @SuppressWarnings("unchecked")
    private Activity openLegacySignIn() {
        // The screen's library controller binds the download service, as Android hands it over.
        try {
            bindAsAndroid((Class<? extends Service>) appClass(".core.downloading.DownloadService"), null);
            launch();
            Intent intent = (Intent) appClass(".IntentFactory").getMethod("createOpinionIntent").invoke(null);
            Activity opinions = Robolectric.buildActivity((Class<? extends Activity>) appClass(".OpinionTrendsActivity"), intent).setup().get();
            idle();
            // add opinion: a toolbar button of its own on tablets, the toolbar's home icon on phones
            android.view.View add = opinions.findViewById(R.id.addOpinion);
            (add.hasOnClickListeners() ? add : opinions.findViewById(R.id.toolbarIconHome)).performClick();
            idle();
            Intent login = shadowOf(opinions).getNextStartedActivity();
            assertEquals(Authorization.class.getName(), login.getComponent().getClassName());
            Activity signIn = Robolectric.buildActivity(Authorization.class, login).setup().get();
            idle();
            return signIn;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
