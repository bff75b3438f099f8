package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import app.TestApp;
import app.di5.AppContainer;
import app.fragments.ArticleDetailsFragment;
import app.navigation2.RouterHost;
import stubserver.StubServer;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import app.HostRunner;

/**
 * Job 38: a deep link in the launch intent (MainActivity.processIntent, DeepLinkResolver, SwitchingInvoker,
 * Navigator2.handleDeepLink) to an issue that is not in My Library opens that title's order screen, over the splash;
 * a returning user's link to an article, followed while the app runs, reaches the running MainActivity and opens the
 * article over the tabs, which Back shows.
 */
@RunWith(HostRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // a new user's start first, before the other links leave the user past the onboarding
public class DeepLinkTest extends TestApp {
    @Test
    @SuppressWarnings("unchecked")
    public void linkToAnIssueOpensItsOrderScreen() throws Exception {
        Activity a = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/google_index/?code=pv02&date=2026-12-14")));
        idle();
        Fragment top = ((RouterHost) a).primaryFragment().getTopFragment();
        assertTrue(screen(a), appClass(".ui.OrderFragment").isInstance(top));
        assertEquals("pv02", top.requireArguments().getString("new_order_cid"));
        assertTrue(screen(a), find(a, "order_layout") != null);
        // it covers the new user's onboarding below it: nothing shows through
        assertEquals(android.graphics.PixelFormat.OPAQUE, find(a, "order_layout").getBackground().getOpacity());
    }

    /** A returning user's link to an issue: the splash closes and opens the order screen anew, leaving no 'Please wait…' behind. */
    @Test
    public void linkToAnIssueForAReturningUserLeavesNoWaitDialog() throws Exception {
        AppContainer.getInstance().getUserSettings().setOnboardingRequired(false);
        Activity a = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("reader://open/?code=hd01&date=20261214")));
        idle();
        assertTrue(screen(a), appClass(".ui.OrderFragment").isInstance(((RouterHost) a).primaryFragment().getTopFragment()));
        assertTrue(findAll(a, "Please wait\u2026").isEmpty());
    }

    /**
     * A returning user (the onboarding skipped) follows a link to an article (of a free title) while the app runs: the
     * manifest hands it to the running MainActivity, one in its task (singleTask), as Android starts it; the article
     * comes from the server over the tabs, and Back shows the tabs.
     */
    @Test
    public void aLinkWhileTheAppRunsOpensOverTheTabsForAReturningUser() {
        Activity a = launch();
        skipOnboarding(a);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("reader://open/news_feed?article_id=5004")).setPackage(a.getPackageName());
        assertSame(a, startActivity(link));
        idle();
        Fragment top = ((RouterHost) a).primaryFragment().getTopFragment();
        assertTrue(screen(a), top instanceof ArticleDetailsFragment);
        assertTrue(StubServer.requests.toString(), StubServer.requests.contains("GET v1/articles/5004"));
        assertTrue(screen(a), find(top.requireView(), "Juniors win the prairie cup") != null);
        // it covers the tabs below it: nothing shows through
        assertEquals(android.graphics.PixelFormat.OPAQUE, top.requireView().getBackground().getOpacity());
        // its toolbar's back arrow closes it
        find(find(top.requireView(), "toolbar"), android.widget.ImageButton.class).performClick();
        idle();
        assertTrue(screen(a), !(((RouterHost) a).primaryFragment().getTopFragment() instanceof ArticleDetailsFragment));

        // the link followed again: the article again, and Back shows the tabs
        assertSame(a, startActivity(link));
        idle();
        assertTrue(screen(a), ((RouterHost) a).primaryFragment().getTopFragment() instanceof ArticleDetailsFragment);
        pressBack(a);
        idle();
        assertTrue(screen(a), ((RouterHost) a).primaryFragment().getTopFragment() == null && find(a, "For you") != null);
        assertTrue(screen(a), find(a, "onboarding_get_started_button") == null);
    }
}
