package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import app.HostRunner;
import app.TestApp;
import app.gift.GiftCampaignFragment;
import app.navigation2.RouterHost;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.R;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/**
 * Job 28: a signed-in user's campaign-landing link opens the gift campaign with the server's promo block; the video
 * ad's countdown (the campaign's minimum watching time, 5 s, on the main looper's clock) enables the open button, which
 * claims the gift from the server; the gifted issue downloads, and once it is complete the reader opens on it.
 */
@RunWith(HostRunner.class)
public class GiftCampaignTest extends TestApp {
    @Test
    public void campaignLinkShowsTheGift() throws InterruptedException {
        StubServer.grantLicence("ann@example.org", "hd01", "2026-12-14"); // the campaign's owner shares an issue she may read
        onWifi();
        Activity a = launch();
        signIn(a, "bo@example.org", "prairie-2");
        // the campaign's link, as the system hands a tapped link to the app's activity that takes it: the running one
        Intent campaign = new Intent(Intent.ACTION_VIEW, Uri.parse("newsstand://newsstand.example/campaign?id=g-7001")).setPackage(a.getPackageName());
        assertSame(a, startActivity(campaign));
        // the promo block comes from the server; the main looper's clock stands still meanwhile
        GiftCampaignFragment gift = null;
        for (int i = 0; i < 500 && (gift == null || gift.progressView.getVisibility() == View.VISIBLE); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            gift = shown(a, GiftCampaignFragment.class);
        }
        assertNotNull(screen(a), gift);
        assertTrue(screen(a), screen(a).contains("Ann shares today's Harbour Daily with you."));
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertEquals(a.getString(R.string.gift_start_in, 1), gift.openButton.getText().toString());
        assertFalse(screen(a), gift.openButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(screen(a), gift.openButton.isEnabled());
        int before = StubServer.requests.size();
        tap(a, "open_button");
        idle();
        idle();
        for (int i = 0; i < 20 && !StubServer.requests.subList(before, StubServer.requests.size()).contains("DQ get-issues"); i++) idle();
        // the server allocates the gift; only then does the app add the gifted title to the user's newspapers and order the issue
        List<String> sent = StubServer.requests.subList(before, StubServer.requests.size());
        int allocated = sent.indexOf("POST gifts/campaigns/g-7001/allocategift/");
        assertTrue(sent.toString(), allocated >= 0 && allocated < sent.indexOf("GET mynewspapers/AddByCid") && allocated < sent.indexOf("DQ get-issues"));
        assertNull(ShadowToast.getTextOfLatestToast()); // no connection error
        // "Please wait…" while the issue downloads; once it is complete the reader opens on it
        Intent reader = null;
        for (int i = 0; i < 300 && reader == null; i++) { // up to a minute: a loaded machine downloads and unpacks slowly
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            reader = shadowOf(a).getNextStartedActivity();
        }
        assertNotNull(StubServer.requests.toString(), reader);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(NewspaperView.class.getName(), reader.getComponent().getClassName());
        assertTrue(reader.getStringExtra("issue_id"), reader.getStringExtra("issue_id").startsWith("hd0120261214"));
        assertEquals("g-7001", reader.getStringExtra("campaign_id"));
    }

    /** The campaign's link as another app hands it on starts the app: Back from the campaign has the start tab under it. */
    @Test
    public void aCampaignLinkThatStartsTheAppHasTheStartTabUnderIt() {
        Activity a = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("newsstand://newsstand.example/campaign?id=g-7001")));
        assertNotNull(screen(a), shown(a, GiftCampaignFragment.class));
        pressBack(a);
        idle();
        assertNull(screen(a), shown(a, GiftCampaignFragment.class));
        assertTrue(screen(a), ((RouterHost) a).secondaryFragment().hasFragments());
    }
}
