package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import app.TestApp;
import app.di5.AppContainer;
import app.fragments.SplashFragment;
import com.evsanor.pressreader.android.IntentFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;
import stubserver.StubServer;

/**
 * Job 43: Navigator2.openUrl pushes the in-app web viewer (WebViewerFragment), whose web view loads the URL; a page that
 * the start opens stays open once the splash closes.
 */
@RunWith(HostRunner.class)
public class WebViewerTest extends TestApp {
    @Test
    public void openUrlLoadsThePageInTheViewer() {
        Activity a = launch();
        String url = StubServer.baseUrl() + "a/5001";
        AppContainer.getInstance().getNewsFeedService().openUrl(a, url);
        idle();
        WebView web = find(a, WebView.class);
        assertNotNull(screen(a), web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    /** A returning user's start that opens a help page (another screen's help button): it stays once the splash has closed. */
    @Test
    public void aPageOpenedAtStartStaysAfterTheSplash() {
        AppContainer.getInstance().getUserSettings().setOnboardingRequired(false);
        String url = StubServer.baseUrl() + "a/5001";
        Activity a = launch(IntentFactory.getHelpCenterIntent(url));
        idle();
        assertNull(screen(a), shown(a, SplashFragment.class));
        WebView web = find(a, WebView.class);
        assertNotNull(screen(a), web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }
}
