package app.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;
import app.TestApp;
import app.authorization.EmailConsentFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;
import stubserver.StubServer;

/**
 * Job 25: a user signed in from the splash's sign-in link is asked for e-mail consent; the switches show the
 * account's settings (Ann gets the news digest, no offers), and turning offers on keeps her digest.
 */
@RunWith(HostRunner.class)
public class EmailConsentTest extends TestApp {
    @Test
    public void consentSwitchesShowTheAccountsSettings() {
        Activity a = launch();
        signIn(a, "ann@example.org", "harbour-1");
        closeIntro(a); // the onboarding intro that the sign-in shows over the e-mail consent
        assertNotNull(screen(a), shown(a, EmailConsentFragment.class));
        CompoundButton news = (CompoundButton) find(a, "email_consent_news_switch");
        CompoundButton offers = (CompoundButton) find(a, "email_consent_offers_and_promo_switch");
        assertTrue(screen(a), news.isChecked());
        assertFalse(screen(a), offers.isChecked());
        int before = StubServer.requests.size();
        offers.performClick();
        idle();
        // the change is sent with the digest as the account holds it
        assertTrue(StubServer.requests.toString(), StubServer.requests.subList(before, StubServer.requests.size())
                .contains("PUT v1/accounts/current/notificationsettings"));
        // the account page reads both back from the server: offers on, the digest still on
        tap(a, "btn_yes");
        idle();
        openMyAccount(a);
        tap(a, "annr");
        idle();
        assertTrue(screen(a), checkBox(a, "news_digest_switch").isChecked());
        assertTrue(screen(a), checkBox(a, "offers_and_promotions_switch").isChecked());
    }

    private static CompoundButton checkBox(Activity a, String row) {
        android.view.ViewGroup g = (android.view.ViewGroup) find(a, row);
        for (int i = g.getChildCount() - 1; i >= 0; i--) if (g.getChildAt(i) instanceof CompoundButton) return (CompoundButton) g.getChildAt(i);
        throw new AssertionError("no check box in " + row + "\n" + screen(a));
    }
}
