// Stand-in for the Google Analytics (play-services-analytics) service holder, which no registry the build uses
// serves. Written from app/bridge/SharedDelegate.kt's calls: zzg(context) gives the one holder, zzc() the analytics
// instance whose d is handed to new trackers. Analytics is an outside service: nothing is sent.
package com.google.android.gms.internal.gtm;

import android.content.Context;

public final class zzbx {
    private static zzbx instance;

    public final zzbx d = this;
    public final Context context;

    private zzbx(Context context) {
        this.context = context;
    }

    public static synchronized zzbx zzg(Context context) {
        if (instance == null) {
            instance = new zzbx(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public zzbx zzc() {
        return this;
    }
}
