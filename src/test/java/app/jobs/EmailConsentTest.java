package app.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.TestApp;
import app.authorization.AuthorizationFragment;
import app.authorization.EmailConsentFragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;
import widget.ClickableLinkMovementMethod;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;

/** Job 25: a user signed in from the splash's sign-in link is asked for e-mail consent. */
@RunWith(HostRunner.class)
public class EmailConsentTest extends TestApp {
    @Test
    public void signedInUserIsAskedForEmailConsent() {
        Activity a = launch();
        // The splash's "have an account? sign in" link (its movement method hands the tapped link on).
        TextView link = (TextView) find(a, "onboarding_sign_in_button");
        URLSpan span = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class)[0];
        ((ClickableLinkMovementMethod) link.getMovementMethod()).getLinkClickListener().invoke(span.getURL());
        idle();
        assertNotNull(screen(a), shown(a, AuthorizationFragment.class));
        type(a, "authorization_user_name_edit", "ann@example.org");
        type(a, "authorization_password_edit", "harbour-1");
        tap(a, "authorization_btn_authorize");
        idle();
        assertNotNull(screen(a), shown(a, EmailConsentFragment.class));
    }
}
