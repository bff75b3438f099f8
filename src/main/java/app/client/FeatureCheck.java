/*
 * Abstract operation that decides, for a given StateHolder, whether it is supported and which
 * Feature objects it needs; its version limit is passed to ClientOperation.
 */
package app.client;

import com.google.android.gms.common.Feature;

public abstract class FeatureCheck extends ClientOperation {
    public FeatureCheck(int maxSupportedVersion) {
        super(maxSupportedVersion);
    }

    public abstract boolean isSupported(StateHolder taskCompletionSource);

    public abstract Feature[] getRequiredFeatures(StateHolder taskCompletionSource);
}
