package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import app.TestApp;
import app.HostRunner;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 37: a push message handed to the manifest's messaging service (C/push/GcmListener) shows a notification that opens its link in MainActivity. */
@RunWith(HostRunner.class)
public class PushTest extends TestApp {
    @Test
    @SuppressWarnings("unchecked")
    public void pushMessageShowsANotificationThatOpensItsLink() throws Exception {
        launch();
        Bundle data = new Bundle();
        data.putString("content_title", "Prairie Voice");
        data.putString("content_text", "Today's issue is out");
        data.putString("command", "https://example.org/google_index/?code=pv02&date=2026-12-14");
        Service listener = Robolectric.buildService((Class<? extends Service>) appClass(".push.GcmListener")).create().get();
        ((FirebaseMessagingService) listener).onMessageReceived(new RemoteMessage(data));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(11031982);
        assertNotNull(n);
        assertEquals("Prairie Voice", n.extras.getString(Notification.EXTRA_TITLE));
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(appClass(".MainActivity").getName(), opens.getComponent().getClassName());
        assertEquals("pv02", opens.getData().getQueryParameter("code"));
    }
}
