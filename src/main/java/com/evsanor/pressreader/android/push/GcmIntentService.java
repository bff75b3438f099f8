/*
 * Handles a push that GcmBroadcastReceiver forwards, on the IntentService worker thread. It first
 * triggers a messages refresh for silent pushes. For GCM data messages it then checks an optional
 * command URI against the app scheme and feature switches, and shows a notification built from the
 * title and text. Every exit, early returns included, passes through the finally block that
 * releases the wake lock the receiver took.
 */
package com.evsanor.pressreader.android.push;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.evsanor.pressreader.android.App;
import com.evsanor.pressreader.android.core.AlertDialogBuilder;
import com.evsanor.pressreader.android.R;

public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Uri uri = null;

        Bundle extras = intent.getExtras();
        // Payloads that nest their fields under "aps" are unwrapped. The nested value may be null,
        // which skips both payload blocks below.
        if (extras != null && extras.containsKey("aps"))
            extras = extras.getBundle("aps");

        try {
            if (extras != null && !extras.isEmpty()) {

                Object availableOption = null;

                // "content-available" wins when both keys are present. With content-available "1"
                // and do-get-messages-only "0", the messages still refresh. Only the string form
                // counts, so an integer 1 and a string "1" both match.
                if (extras.containsKey("content-available")) {
                    availableOption = extras.get("content-available");
                }
                else if (extras.containsKey("do-get-messages-only")) {
                    availableOption = extras.get("do-get-messages-only");
                }

                if (availableOption != null && "1".equals(availableOption.toString())) {

                    App.instance.getMessagesService().refresh();
                }

                // The mere presence of do-get-messages-only ends handling here, whatever its
                // value, so such pushes never show a notification.
                if (extras.containsKey("do-get-messages-only"))
                    return;
            }

            GoogleCloudMessaging gcm;
            try {
                // If the GCM client cannot be obtained, the push is dropped after any refresh done
                // above.
                gcm = GoogleCloudMessaging.getInstance(this);
            } catch (Throwable e) {
                e.printStackTrace();
                gcm = null;
            }

            if (gcm == null)
                return;

            if (extras != null && !extras.isEmpty()) {

                String messageType = gcm.getMessageType(intent);
                // Only messages of type "gcm" go on; any other message type shows nothing.
                if ("gcm".equals(messageType)) {
                    try {
                        String command = extras.getString("command");
                        if (!TextUtils.isEmpty(command)) {
                            uri = Uri.parse(command);
                            // A command whose scheme differs from the app's scheme string,
                            // compared ignoring case, suppresses the whole notification, not just
                            // the link.
                            if (!App.instance.getString(R.string.scheme).equalsIgnoreCase(uri.getScheme())) {
                                return;
                            }

                            String path = uri.getPath();
                            if (!TextUtils.isEmpty(path)) {
                                // All slashes are stripped, so "/opinion/" and "/opinion" both
                                // become "opinion". A path naming a disabled feature drops the
                                // push, and unlisted paths pass unchecked.
                                path = path.replace("/", "");

                                if ("opinion".equalsIgnoreCase(path) || "opinion_trends".equalsIgnoreCase(path)) {

                                    if (!App.instance.getConfiguration().opinionEnabled) {
                                        return;
                                    }
                                }
                                else if ("hotspot_map".equalsIgnoreCase(path)) {
                                    if (!App.instance.getConfiguration().cyveVanEnabled) {
                                        return;
                                    }
                                }
                                else if ("sign-in".equalsIgnoreCase(path)) {

                                    if (App.instance.getConfiguration().signInDisabled) {
                                        return;
                                    }
                                }
                                else if ("register-offline-server".equalsIgnoreCase(path)) {
                                    String server = uri.getQueryParameter("server");

                                    // A server registration command needs the
                                    // allow_change_server_url string to read "true" and a
                                    // non-empty server query value. If either check fails, the
                                    // push is dropped.
                                    if (!"true".equalsIgnoreCase(App.instance.getString(R.string.allow_change_server_url))) {

                                        return;
                                    }

                                    if (TextUtils.isEmpty(server)) {

                                        return;
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // A failure while checking the command is only logged. The notification is
                        // still shown, with uri as far as it was set, possibly null.
                        e.printStackTrace();
                    }

                    // Title and text may sit in a nested "alert" bundle. If that is absent or not
                    // a bundle, they are read from the current extras.
                    if (extras.containsKey("alert")) {
                        Bundle alert = extras.getBundle("alert");
                        if (alert != null)
                            extras = alert;
                    }
                    String content_title = extras.getString("content_title");
                    String content_text = extras.getString("content_text");

                    // A push with neither a title nor a text shows nothing.
                    if (TextUtils.isEmpty(content_title) && TextUtils.isEmpty(content_text))
                        return;

                    // uri is null here when the push carried no command; otherwise it holds the
                    // parsed command, passed along with the title and text.
                    App.instance.ensureInitialized();
                    AlertDialogBuilder.showNotification(
                            this,
                            uri,
                            content_title,
                            content_text,
                            11031982);
                }
            }
        } finally {
            // completeWakefulIntent releases the wake lock that startWakefulService took in
            // GcmBroadcastReceiver, so it must run on every path.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
