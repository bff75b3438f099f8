/*
 * Reads the AccountDevice list stored under the "devices" key of a bundle.
 */
package app.devicemanagement;

import android.os.Bundle;

import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice;

import java.util.ArrayList;

public final class DeviceBundles {
    public static ArrayList<AccountDevice> getDevices(Bundle bundle) {
        // This class-typed overload exists from Android API 33, and it yields null when the key is
        // absent.
        return bundle.getParcelableArrayList("devices", AccountDevice.class);
    }
}
