package tracking;

/**
 * The analytics tracking module AppInitializer hands to AnalyticsModule (twice, as two
 * instances). It holds no state; its providers live in the component.
 */
public final class TrackingModule {
}
