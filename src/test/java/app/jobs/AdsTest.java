package app.jobs;

import static org.junit.Assert.assertTrue;

import ads.AdPlacement;
import ads.AdsRepository;
import android.app.Activity;
import app.TestApp;
import app.di5.AppContainer;
import app.navigation2.NavigationBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;

/**
 * Job 40: the catalog's banner ads come from the ads repository; the server's settings carry no ad units and the
 * ad SDKs can't reach their service, so the catalog opens with no ad placed.
 */
@RunWith(HostRunner.class)
public class AdsTest extends TestApp {
    @Test
    public void catalogOpensWithoutAds() {
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.LOCAL_STORE, a);
        idle();
        AdsRepository ads = AppContainer.getInstance().getCacheManager();
        assertTrue(ads.getAds(AdPlacement.EXPLORE).isEmpty());
        assertTrue(ads.getAds(AdPlacement.HOME).isEmpty());
    }
}
