/*
 * Handles the Android install-referrer broadcast by parsing its referrer query string and acting
 * on one parameter. Parameters are checked in order: a utm_source that maps to an affiliation
 * string resource, then a jwt, then an activation_device_id. Each token or device id is
 * URL-decoded. If a service is active, a queued task activates it through ProfileApi and refreshes
 * the session; otherwise the value is stored in shared preferences.
 */
package com.evsanor.pressreader.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.TaskQueue;
import com.evsanor.pressreader.android.core.net.ProfileApi;
import com.evsanor.pressreader.android.core.utils.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Hashtable;

public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction()) && intent.hasExtra("referrer")) {
            Resources resources = App.instance.getResources();
            Hashtable<String, String> values = UrlUtils.parseQuery(intent.getStringExtra("referrer"));
            // Builds a resource name from utm_source: "abc" looks up affiliation_abc, and a
            // missing source gives "affiliation_null". A result of 0 means no such string exists,
            // so the other parameters are tried.
            int affiliationId = resources.getIdentifier("affiliation_" + values.get("utm_source"), "string", App.instance.getPackageName());
            if (affiliationId != 0) {
                App.instance.settings.setAffiliation(resources.getString(affiliationId));
            } else if (values.containsKey("jwt")) {
                try {
                    // Decodes again after query parsing; UTF-8 is a charset every Java platform
                    // supports, so the catch is not expected to run.
                    final String token = URLDecoder.decode(values.get("jwt"), "UTF-8");
                    if (ServiceRegistry.getActiveService() != null) {
                        // Activation is queued on the app's task queue instead of running inside
                        // the receiver, and the session refresh follows the gift call in the same
                        // task.
                        App.instance.getServices().enqueue(new TaskQueue.NamedTask("InstallReferrerReceiver Activating Gift") {
                            @Override
                            public void run() {
                                ProfileApi.activateGift("jwt", token);
                                App.instance.getSessionManager().refresh();
                            }
                        });
                    } else {
                        // Without an active service, the token is saved under radiantAccessToken.
                        App.instance.getPreferences().getSharedPreferences().edit()
                                .putString("radiantAccessToken", token)
                                .apply();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (values.containsKey("activation_device_id")) {
                try {
                    // Same flow as jwt, with the device id sent as activation-device-id and saved
                    // under activationDeviceId.
                    final String deviceId = URLDecoder.decode(values.get("activation_device_id"), "UTF-8");
                    if (ServiceRegistry.getActiveService() != null) {
                        App.instance.getServices().enqueue(new TaskQueue.NamedTask("InstallReferrerReceiver Activating Gift") {
                            @Override
                            public void run() {
                                ProfileApi.activateGift("activation-device-id", deviceId);
                                App.instance.getSessionManager().refresh();
                            }
                        });
                    } else {
                        App.instance.getPreferences().getSharedPreferences().edit()
                                .putString("activationDeviceId", deviceId)
                                .apply();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
