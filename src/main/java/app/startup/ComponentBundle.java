/*
 * Immutable holder for an AppConfig, a ReaderSettings and a HotspotManager, stored in the fields
 * account, settings and session.
 */
package app.startup;

import app.device.AppConfig;
import app.device.ReaderSettings;
import app.hotspot3.HotspotManager;

public final class ComponentBundle {
    public final AppConfig account;
    public final ReaderSettings settings;
    public final HotspotManager session;

    public ComponentBundle(AppConfig appConfig, ReaderSettings readerSettings, HotspotManager hotspotManager) {
        this.account = appConfig;
        this.settings = readerSettings;
        this.session = hotspotManager;
    }
}
