// Stand-in for the Google Analytics Tracker (play-services-analytics, served by no registry the build uses). Written
// from app/bridge/SharedDelegate.kt: set(key, value) keeps a hit parameter, send(hit) would post the hit with those
// parameters; analytics is an outside service, so the hit is dropped.
package rb;

import com.google.android.gms.internal.gtm.zzbu;
import com.google.android.gms.internal.gtm.zzbx;

import java.util.HashMap;
import java.util.Map;

public class Tracker extends zzbu {
    public final zzbx analytics;
    public final String trackingId;
    private final Map<String, String> params = new HashMap<>();

    public Tracker(zzbx analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
        params.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    public void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<>(params);
        merged.putAll(hit);
    }
}
