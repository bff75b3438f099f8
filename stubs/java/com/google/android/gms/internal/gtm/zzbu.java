// Stand-in for the Google Analytics tracker base (play-services-analytics, served by no registry the build uses).
// Written from app/bridge/SharedDelegate.kt: zzW() initializes a new tracker.
package com.google.android.gms.internal.gtm;

public class zzbu {
    private boolean initialized;

    public void zzW() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
