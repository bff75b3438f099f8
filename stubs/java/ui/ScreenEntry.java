// Plain stand-in for the Open Measurement (OM) ad SDK, which no registry the build uses serves; only the members the
// app calls, written from its calls.
// One ad session; it measures nothing: it only holds its ad view and its state.
package ui;

import android.view.View;

import java.util.ArrayList;
import java.util.UUID;

import ads.AdState;
import app.ads.omsdk.AdContextInfo;

public final class ScreenEntry {
    public final String id = UUID.randomUUID().toString();
    public final AdSessionClient configuration;
    public final AdContextInfo context;
    /** The session's state publisher, read under three names. */
    public AdState adState;
    public AdState publisher;
    public AdState bridge;
    public final ArrayList<Object> pendingItems = new ArrayList<>();
    public final ArrayList<View> views = new ArrayList<>();
    public boolean started;
    public boolean finished;

    public ScreenEntry(AdSessionClient configuration, AdContextInfo context) {
        this.configuration = configuration;
        this.context = context;
        adState = publisher = bridge = new AdState(context.webView);
    }

    public void registerAdView(View adView) {
        if (!finished) {
            views.add(adView);
        }
    }

    public void startSession() {
        if (!finished) {
            started = true;
        }
    }
}
