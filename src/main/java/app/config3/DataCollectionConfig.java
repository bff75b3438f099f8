/*
 * Decides once, at construction, whether data collection is enabled by default for the given
 * persistence key, and keeps that flag together with the dispatcher passed in. A stored preference
 * takes priority. Without one, the application's manifest meta-data is consulted, and with neither
 * the flag stays true.
 */
package app.config3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import compat.ContextHelper;

import events.EventDispatcher;

public final class DataCollectionConfig {
    public final boolean dataCollectionEnabled;
    public final EventDispatcher settings;

    public DataCollectionConfig(Context context, String persistenceKey, EventDispatcher eventDispatcher) {
        Context storageContext = ContextHelper.StorageAccess.wrap(context);
        // Each persistence key gets its own preferences file, named by appending the key to the
        // fixed prefix; mode 0 is MODE_PRIVATE.
        SharedPreferences sharedPreferences = storageContext.getSharedPreferences("com.google.firebase.common.prefs:" + persistenceKey, 0);
        this.settings = eventDispatcher;
        boolean contains = sharedPreferences.contains("firebase_data_collection_default_enabled");
        boolean z = true;
        if (contains) {
            // The default passed here is never used, because the key was just found to be present.
            z = sharedPreferences.getBoolean("firebase_data_collection_default_enabled", true);
        } else {
            // Falls back to the manifest meta-data when no preference was stored
            try {
                PackageManager packageManager = storageContext.getPackageManager();
                if (packageManager != null) {
                    // Flag 128 is PackageManager.GET_META_DATA; without it,
                    // applicationInfo.metaData would not be filled in.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(storageContext.getPackageName(), 128);
                    if (applicationInfo != null) {
                        BaseBundle bundle = applicationInfo.metaData;
                        // If meta-data exists but lacks this key, or if getBoolean finds it
                        // absent, the earlier default of true is kept.
                        if (bundle != null && bundle.containsKey("firebase_data_collection_default_enabled")) {
                            z = applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException unused) {
            }
        }
        // If the package lookup threw NameNotFoundException, the value is still the initial true.
        this.dataCollectionEnabled = z;
    }
}
