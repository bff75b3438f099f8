package app.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.TestApp;
import app.di5.AppContainer;
import app.navigation2.RouterHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;

/**
 * Job 29: the Settings entry of the tab bar's More popup (Navigator2.openHomeTab: SettingsFragment) shows the
 * settings menu, whose first two sections every user gets.
 */
@RunWith(HostRunner.class)
public class SettingsTest extends TestApp {
    @Test
    public void settingsTabShowsTheMenu() {
        Activity a = launch();
        // What the More popup's Settings item runs (DispatchingClickListener, kind 4) on the tabs' router.
        AppContainer.getInstance().getNewsFeedService().openHomeTab(((RouterHost) a).secondaryFragment(), null);
        idle();
        String s = screen(a);
        assertTrue(s, s.contains("General"));
        assertTrue(s, s.contains("Reading"));
    }
}
