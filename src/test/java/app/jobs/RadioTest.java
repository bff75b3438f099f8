package app.jobs;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Service;
import app.TestApp;
import app.di5.AppContainer;
import app.navigation2.RouterHost;
import app.radio2.RadioFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;

/** Job 16: the article menu's listen entry (Navigator2.openSales, as ArticleOptionsPopup calls it) opens the radio player. */
@RunWith(HostRunner.class)
public class RadioTest extends TestApp {
    @Test
    @SuppressWarnings("unchecked")
    public void listenOpensTheRadio() throws Exception {
        bindAsAndroid((Class<? extends Service>) appClass(".radio.v2.service.RadioService"), "android.media.browse.MediaBrowserService");
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService().openSales(((RouterHost) a).primaryFragment(), null, -1);
        idle();
        RadioFragment radio = shown(a, RadioFragment.class);
        assertNotNull(screen(a), radio);
        assertNotNull(screen(a), radio.getView());
    }
}
