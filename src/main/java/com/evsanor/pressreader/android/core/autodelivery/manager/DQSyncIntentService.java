/*
 * Handles an incoming intent on IntentService's worker thread by reading its extras, stepping into
 * a nested "aps" bundle when there is one, and calling SyncEntryPoint.i().j().o(true) only when
 * the flag it finds reads "1". Any exception thrown while reading the bundle or making that call
 * is logged and swallowed.
 */
package com.evsanor.pressreader.android.core.autodelivery.manager;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import logging.Logger;

import yf.SyncEntryPoint;

import kotlin.jvm.internal.Intrinsics;

public final class DQSyncIntentService extends IntentService {
    public DQSyncIntentService() {
        super(DQSyncIntentService.class.getSimpleName());
        Logger.tag(DQSyncIntentService.class.getSimpleName());
        Logger.d("created");
    }

    @Override // android.app.IntentService
    public final void onHandleIntent(Intent intent) {
        Logger.tag(DQSyncIntentService.class.getSimpleName());
        Logger.d("onHandleIntent bundle: " + intent);
        Bundle bundle = intent != null ? intent.getExtras() : null;
        // If "aps" holds something other than a Bundle, getBundle returns null and the method
        // returns below.
        if (bundle != null && bundle.containsKey("aps")) {
            bundle = bundle.getBundle("aps");
        }
        try {
            if (bundle == null || bundle.isEmpty()) {
                return;
            }
            // content-available wins whenever present: with content-available "0" and
            // do-get-messages-only "1", nothing is called.
            Object valueOf = bundle.containsKey("content-available") ?
                    bundle.get("content-available") :
                    bundle.containsKey("do-get-messages-only") ?
                            bundle.get("do-get-messages-only") :
                            null;
            // Comparing toString lets both the string "1" and the integer 1 match.
            if (valueOf != null && Intrinsics.areEqual("1", valueOf.toString())) {
                SyncEntryPoint.i().j().o(true);
            }
        } catch (Exception e) {
            Logger.tag(DQSyncIntentService.class.getSimpleName());
            Logger.e(e);
        }
    }
}
