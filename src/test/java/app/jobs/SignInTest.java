package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import app.TestApp;
import com.evsanor.pressreader.android.R;
import app.authorization.AuthorizationFragment;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/**
 * Job 20: the splash's sign-in link opens the form with the server's sign-in options (social ones beside the e-mail
 * form; the agreement's terms link opens the terms, job 43); the server refuses a wrong password and the form shows its own error; a social provider's own sign-in
 * (its SDK, which reaches no provider here) refuses, and the device stays signed out.
 */
@RunWith(HostRunner.class)
public class SignInTest extends TestApp {
    @Test
    public void wrongPasswordIsRefused() {
        Activity a = launch();
        // The splash's "have an account? sign in" link, then the e-mail option.
        openEmailSignIn(a);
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
        openEmailSignIn(a);
        type(a, "authorization_password_edit", "harbour-1");
        int before = StubServer.requests.size();
        tap(a, "authorization_btn_authorize");
        idle();
        assertNotNull(screen(a), find(a, a.getString(R.string.error_empty_username)));
        assertTrue(StubServer.requests.toString(), StubServer.requests.subList(before, StubServer.requests.size()).stream().noneMatch(r -> r.equals("DQ universal-register")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the agreement's text laid out as drawn, so a tap finds its link
    public void facebookSignInIsRefused() {
        Activity a = launch();
        tapLink(a, "onboarding_sign_in_button");
        idle();
        // the server's options: Facebook's button beside the e-mail one
        View facebook = find(a, a.getString(R.string.onboarding_authorization_facebook_content_description));
        assertNotNull(screen(a), facebook);
        assertNotNull(screen(a), find(a, a.getString(R.string.email_address)));
        // a finger's tap on the agreement's Terms of Use opens the terms' own address
        TextView agree = (TextView) find(a, "user_agree_text");
        int at = agree.getText().toString().indexOf("Terms of Use") + 2;
        Layout layout = agree.getLayout();
        int line = layout.getLineForOffset(at);
        float x = agree.getTotalPaddingLeft() + layout.getPrimaryHorizontal(at), y = agree.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long t = SystemClock.uptimeMillis();
        agree.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        agree.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        Intent terms = shadowOf(a).getNextStartedActivity();
        assertEquals("http://localhost/terms", String.valueOf(terms == null ? null : terms.getData()));
        // and each link it offers (as a screen reader lists them) is the terms' or the privacy policy's own
        for (URLSpan link : agree.getUrls()) assertTrue(link.getURL(), link.getURL().matches("http://localhost/(terms|privacy)"));
        int before = StubServer.requests.size();
        facebook.performClick();
        idle();
        // the SDK's own sign-in screen, started for its result
        Intent sdk = shadowOf(a).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", sdk.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(com.facebook.FacebookActivity.class, sdk).setup().get();
        idle();
        // no Facebook app, browser or network answers: the SDK ends its sign-in refused
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        shadowOf(a).receiveResult(sdk, Activity.RESULT_CANCELED, null);
        idle();
        // no token reached the server and the form stays, the device signed out
        assertTrue(StubServer.requests.toString(), StubServer.requests.subList(before, StubServer.requests.size()).stream()
                .noneMatch(r -> r.contains("ExternalAuth") || r.equals("DQ universal-register")));
        assertNotNull(screen(a), shown(a, AuthorizationFragment.class));
        assertTrue(screen(a), app.di5.AppContainer.getInstance().getCoreServiceManager().getAllServices().stream().noneMatch(s -> s.isRegisteredUser()));
    }

    /** The form's header gradient stands centred on the logo, where its alignment puts it before each frame. */
    @Test
    public void headerGradientIsCentredOnTheLogo() {
        Activity a = launch();
        openEmailSignIn(a);
        View root = shown(a, AuthorizationFragment.class).requireView();
        View logo = root.findViewById(R.id.logo1), gradient = root.findViewById(R.id.gradient_background);
        root.getViewTreeObserver().dispatchOnPreDraw();
        int[] at = new int[2];
        logo.getLocationInWindow(at);
        assertTrue(screen(a), gradient.getHeight() > 0 && gradient.getWidth() != gradient.getHeight());
        assertEquals(at[1] + logo.getHeight() / 2, (int) gradient.getY() + gradient.getHeight() / 2);
    }
}
