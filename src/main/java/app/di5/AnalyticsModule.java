package app.di5;

import settings.SettingsModule;
import tracking.TrackingModule;

/**
 * Module handed to the core component; it holds the modules AppInitializer builds it from.
 */
public final class AnalyticsModule {
    public final TrackingModule trackingModule;
    public final TrackingModule secondTrackingModule;
    public final SettingsModule settingsModule;

    public AnalyticsModule(TrackingModule trackingModule, TrackingModule secondTrackingModule,
                           SettingsModule settingsModule) {
        this.trackingModule = trackingModule;
        this.secondTrackingModule = secondTrackingModule;
        this.settingsModule = settingsModule;
    }
}
