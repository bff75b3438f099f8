package app.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import app.TestApp;
import app.devicemanagement.DeviceManagementFragment;
import app.di5.AppContainer;
import com.evsanor.pressreader.android.R;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import app.HostRunner;
import stubserver.StubServer;

/**
 * Job 24: the signed-in user's account page opens the device list (its device management row), which lists her
 * devices from the server (this one marked, and her tablet from the stand-in's data); she removes the tablet, which the
 * server then no longer holds.
 */
@RunWith(HostRunner.class)
public class DeviceManagementTest extends TestApp {
    @Test
    public void listsThisDeviceAndRemovesAnother() throws Exception {
        Activity a = launch();
        signIn(a, "ann@example.org", "harbour-1");
        closeIntro(a); // the onboarding intro that the sign-in shows over the e-mail consent
        // her account page (More, My account, her account) and its device management row
        tap(a, "btn_yes"); // the e-mail consent's continue
        idle();
        openMyAccount(a);
        tap(a, "annr");
        idle();
        tap(a, a.getString(R.string.manage_devices));
        idle();
        assertNotNull(screen(a), shown(a, DeviceManagementFragment.class));
        assertNotNull(screen(a), find(a, a.getString(R.string.device_management_this_device)));
        assertNotNull(screen(a), find(a, "Ann's tablet"));
        tap(a, "subtitle_text"); // the deauthorize of the one other device (this device has none)
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(screen(a), find(a, "Ann's tablet"));
        String left = ask("<activation-number>" + AppContainer.getInstance().getCoreServiceManager().getCurrentService().phone + "</activation-number>");
        assertFalse(left, left.contains("tablet-2"));
        assertTrue(left, left.contains("<activation ")); // this device stays signed in
    }

    /** The server's universal-register, as a device sends it: lists a signed-in device's activations. */
    private static String ask(String fields) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.deliveryQueueUrl()).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("<nd><request type='universal-register'>" + fields + "</request></nd>").getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
