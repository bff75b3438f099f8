package app.jobs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import app.TestApp;
import app.di5.AppContainer;
import app.navigation2.RouterHost;
import app.radio2.RadioFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 16: the article menu's listen entry (Navigator2.openSales, as ArticleOptionsPopup calls it) opens the radio player. */
@RunWith(HostRunner.class)
public class RadioTest extends TestApp {
    @Test
    public void listenOpensTheRadio() throws Exception {
        bindRadioServiceAsAndroid();
        Activity a = launch();
        AppContainer.getInstance().getNewsFeedService().openSales(((RouterHost) a).primaryFragment(), null, -1);
        idle();
        RadioFragment radio = shown(a, RadioFragment.class);
        assertNotNull(screen(a), radio);
        assertNotNull(screen(a), radio.getView());
    }

    /** A media browser binding the manifest's radio service gets that service's binder, as Android hands it. */
    @SuppressWarnings("unchecked")
    private static void bindRadioServiceAsAndroid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Class<? extends Service> c = (Class<? extends Service>) appClass(".radio.v2.service.RadioService");
        Intent bind = new Intent("android.media.browse.MediaBrowserService").setComponent(new ComponentName(app, c));
        Service service = Robolectric.buildService(c, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
    }
}
