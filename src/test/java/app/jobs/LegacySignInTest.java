package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import app.HostRunner;
import app.TestApp;
import com.evsanor.pressreader.android.Authorization;
import com.evsanor.pressreader.android.IntentFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import stubserver.StubServer;

/** Job 21: the older sign-in screen (the login intent the reader's views start) signs the device in with the server. */
@RunWith(HostRunner.class)
public class LegacySignInTest extends TestApp {
    @Test
    public void signsTheDeviceIn() {
        launch();
        Intent login = IntentFactory.createLoginIntent(false, null);
        Activity signIn = Robolectric.buildActivity(Authorization.class, login).setup().get();
        type(signIn, "authorization_user_name", "ann@example.org");
        type(signIn, "authorization_password", "harbour-1");
        tap(signIn, "authorization_btn_authorize");
        idle();
        assertTrue(StubServer.requests.toString(), StubServer.requests.stream().anyMatch(r -> r.equals("DQ universal-register")));
        assertTrue(signIn.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
    }
}
