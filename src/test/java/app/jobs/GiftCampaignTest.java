package app.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import androidx.test.platform.app.InstrumentationRegistry;
import app.HostRunner;
import app.TestApp;
import app.gift.GiftCampaignFragment;
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import stubserver.StubServer;

/**
 * Job 28: a signed-in user's campaign-landing link opens the gift campaign with the server's promo block; the video
 * ad's countdown enables the open button, which claims the gift from the server.
 */
@RunWith(HostRunner.class)
public class GiftCampaignTest extends TestApp {
    @Test
    public void campaignLinkShowsTheGift() {
        Activity a = launch();
        // The splash's "have an account? sign in" link.
        tapLink(a, "onboarding_sign_in_button");
        idle();
        type(a, "authorization_user_name_edit", "bo@example.org");
        type(a, "authorization_password_edit", "prairie-2");
        tap(a, "authorization_btn_authorize");
        idle();
        Intent campaign = new Intent(a.getIntent()).putExtra("openDeeplink", new DeepLinkItem.CampaignLanding("g-7001"));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(a, campaign);
        idle();
        GiftCampaignFragment gift = shown(a, GiftCampaignFragment.class);
        assertNotNull(screen(a), gift);
        assertTrue(screen(a), screen(a).contains("Ann shares today's Harbour Daily with you."));
        assertFalse(screen(a), find(a, "open_button").isEnabled());
        idle();
        assertTrue(screen(a), find(a, "open_button").isEnabled());
        tap(a, "open_button");
        idle();
        assertTrue(StubServer.requests.toString(), StubServer.requests.stream().anyMatch(r -> r.startsWith("POST gifts/campaigns/g-7001/allocategift")));
    }
}
