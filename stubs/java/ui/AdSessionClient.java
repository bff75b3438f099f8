// Plain stand-in for the Open Measurement (OM) ad SDK, which no registry the build uses serves; only the members the
// app calls, written from its calls.
// The session configuration; the app imports it from here and (OmidStartRunnable) from app.ads.omsdk.
package ui;

import app.ads.omsdk.CreativeType;
import app.ads.omsdk.ImpressionType;
import app.ads.omsdk.Owner;

public final class AdSessionClient {
    public final CreativeType creativeType;
    public final ImpressionType impressionType;
    public final Owner impressionOwner;
    public final Owner mediaEventsOwner;

    public AdSessionClient(CreativeType creativeType, ImpressionType impressionType, Owner impressionOwner,
                           Owner mediaEventsOwner) {
        this.creativeType = creativeType;
        this.impressionType = impressionType;
        this.impressionOwner = impressionOwner;
        this.mediaEventsOwner = mediaEventsOwner;
    }
}
