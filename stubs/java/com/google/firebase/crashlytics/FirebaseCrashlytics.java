// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (firebase-crashlytics is served by no registry the
// build uses). Written from the app's calls. There is no crash reporting service here: a recorded exception is written
// to the device log under the SDK's tag.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w("FirebaseCrashlytics", "Recorded exception", throwable);
    }

    /** Nothing is kept between runs here, so there are no unsent reports to send. */
    public void sendUnsentReports() {
        Log.i("FirebaseCrashlytics", "No unsent reports to send");
    }

    /** Nothing is kept between runs here, so there are no unsent reports to delete. */
    public void deleteUnsentReports() {
        Log.i("FirebaseCrashlytics", "No unsent reports to delete");
    }
}
