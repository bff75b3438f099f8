/*
 * Configuration flag whose key is a fixed string and whose int value goes to ConfigFlag unchanged.
 */
package app.tracing;

import config.ConfigFlag;

public final class TraceSamplingRateFlag extends ConfigFlag {
    public static TraceSamplingRateFlag instance;

    @Override
    public final String getKey() {
        return "com.google.firebase.perf.TraceSamplingRate";
    }

    public TraceSamplingRateFlag(int value) {
        super(value);
    }
}
