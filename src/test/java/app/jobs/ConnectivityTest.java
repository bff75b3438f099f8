package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import app.TestApp;
import app.di5.AppContainer;
import app.navigation2.RouterHost;
import app.session2.AppVisibility;
import com.evsanor.pressreader.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import app.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Job 44: the connectivity broadcast, as the system sends it, reaches the NetworkChangeReceiver the app registers at
 * start; a title's details screen (opened as the catalog opens a title) then shows its no-connection view while offline and hides it once back online.
 * The screen's on and off reach the session monitor.
 */
@RunWith(HostRunner.class)
public class ConnectivityTest extends TestApp {
    @Test
    public void offlineViewFollowsTheNetwork() {
        Activity a = launch();
        // The details screen as the order view, as the remote config's "use_publication_details_order_view" switches it on.
        AppContainer.getInstance().getAppConfiguration().catalogSettings.setUsePublicationDetailsAsOrderView(true);
        AppContainer.getInstance().getNewsFeedService().startNewOrder(((RouterHost) a).secondaryFragment(), "pv02", null, null, -1);
        idle();
        View offline = a.findViewById(R.id.error_no_internet_connection);
        assertEquals(View.GONE, offline.getVisibility());

        network(NetworkInfo.State.DISCONNECTED);
        assertEquals(View.VISIBLE, offline.getVisibility());
        network(NetworkInfo.State.CONNECTED);
        assertEquals(View.GONE, offline.getVisibility());
    }

    /** The screen turned off, then unlocked: the system's broadcasts reach the session monitor (app/session2). */
    @Test
    public void screenOffAndOnReachTheSessionMonitor() {
        launch();
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(AppVisibility.INSTANCE.inBackground);
        ctx.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertFalse(AppVisibility.INSTANCE.inBackground);
    }

    private static void network(NetworkInfo.State state) {
        Context ctx = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state));
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }
}
