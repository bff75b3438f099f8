// Plain stand-in for the video ad SDK's list of Open Measurement vendors (the SDK is not served by any registry the
// build uses); AdSessionBase sends it to the ad unit's OMID manager before the start message. The stand-in names no
// vendor.
package sdk;

public final class OmidVendors {
    public static final String[] whitelist = new String[0];

    private OmidVendors() {
    }
}
