/*
 * Lazily created singleton that, when constructed, checks the stored install-time record against
 * the running app version and resets the version timestamps in settings when the record is
 * missing, empty or was written for another version.
 */
package app.ui2;

import android.text.TextUtils;

import java.text.SimpleDateFormat;

import app.analytics3.CompositeAnalyticsTracker;
import app.device.ReaderSettings;
import app.di5.AppContainer;
import formatting.DateFormats;

public final class VersionTracker {

    public static VersionTracker INSTANCE;

    public int startedCount;
    public long sessionStart;

    public final ReaderSettings settings;
    public final CompositeAnalyticsTracker analytics;

    public VersionTracker() {
        AppContainer container = AppContainer.getInstance();
        this.settings = container.getUserSettings();
        analytics = container.analytics();

        ReaderSettings settings = this.settings;
        String timeCache =
            settings.preferences.getString("current_version_installed_time", null);
        SimpleDateFormat format = DateFormats.FRIENDLY_FORMAT;
        // the stored value starts with the version it was written for
        if (!TextUtils.isEmpty(timeCache)) {
            String[] vts = timeCache.split("\\|");
            // For example, a stored "5.1|x" resets when appVersion is "5.2" and is kept when it is
            // "5.1"; a value with no "|" is compared as a whole.
            if (!settings.buildInfo.appVersion.equals(vts[0])) {
                settings.resetVersionTimestamps();
            }
        } else {
            settings.resetVersionTimestamps();
        }
    }

    public static VersionTracker getInstance() {
        // Double-checked creation: the lock is taken only while INSTANCE is still null.
        if (null == INSTANCE) {
            synchronized (VersionTracker.class) {
                if (null == INSTANCE) {
                    INSTANCE = new VersionTracker();
                }
            }
        }

        return INSTANCE;
    }
}
