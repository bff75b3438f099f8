package app.onboarding;

import onboarding.WatermarkConfig;

/**
 * Holds one watermark style, which is null until it is assigned.
 */
public final class WatermarkHolder {
    public WatermarkConfig.WatermarkStyle watermark;
}
