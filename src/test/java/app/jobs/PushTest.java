package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import app.HostRunner;
import app.TestApp;
import app.navigation2.RouterHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 37: a push, as the system's c2dm broadcast brings it, reaches the manifest's messaging service (C/push/GcmListener)
 * through the messaging library's receiver; it shows a notification whose tap opens its link, the title's order screen,
 * in the running MainActivity.
 */
@RunWith(HostRunner.class)
public class PushTest extends TestApp {
    @Test
    public void pushShowsANotificationWhoseTapOpensItsIssue() throws Exception {
        Activity a = launch();
        Context app = RuntimeEnvironment.getApplication();
        sendAsSystem(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("content_title", "Prairie Voice").putExtra("content_text", "Today's issue is out")
                .putExtra("command", "https://example.org/google_index/?code=pv02&date=2026-12-14"));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (int i = 0; i < 20 && shadowOf(nm).getNotification(11031982) == null; i++) idle();
        Notification n = shadowOf(nm).getNotification(11031982);
        assertNotNull(n);
        assertEquals("Prairie Voice", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(tapNotification("Prairie Voice"));
        Intent opens = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(appClass(".MainActivity").getName(), opens.getComponent().getClassName());
        // the running MainActivity, one in its task, takes it (its launch mode, the intent's CLEAR_TOP)
        assertSame(a, startActivity(opens));
        idle();
        Fragment top = ((RouterHost) a).primaryFragment().getTopFragment();
        assertTrue(screen(a), appClass(".ui.OrderFragment").isInstance(top));
        assertEquals("pv02", top.requireArguments().getString("new_order_cid"));
    }
}
