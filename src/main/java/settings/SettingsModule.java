package settings;

/**
 * The settings module AppInitializer hands to AnalyticsModule. It holds no state; its providers
 * live in the component.
 */
public final class SettingsModule {
}
