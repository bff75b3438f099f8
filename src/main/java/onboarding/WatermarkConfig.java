package onboarding;

/**
 * Watermark settings; a WatermarkHolder keeps one WatermarkStyle.
 */
public final class WatermarkConfig {

    public static final class WatermarkStyle {
    }
}
