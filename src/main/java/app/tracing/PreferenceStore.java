/*
 * Writes single long, float and string values into a SharedPreferences object that is loaded on
 * the executor. Each put method reads the volatile field once. If the field is null, it asks
 * initPreferences to schedule loading with the application context. It then gives up unless the
 * field has been set by then, so early writes are dropped, not queued. getAppContext supplies that
 * context, or null when no app instance exists.
 */
package app.tracing;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.datastore.preferences.protobuf.s0_2;

import core.AppInstance;

import logging.Logger;

import java.util.concurrent.ExecutorService;

public final class PreferenceStore {
    public static final Logger.Instance logger = Logger.getInstance();
    public static PreferenceStore instance;
    public final ExecutorService executor;

    // Loaded lazily on the executor, so it may still be null
    public volatile SharedPreferences preferences;

    public PreferenceStore(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * The first getInstance call is only a probe. An IllegalStateException there means no instance
     * exists yet, and the null returned makes initPreferences do nothing.
     */
    public static Context getAppContext() {
        try {
            AppInstance.getInstance();
        }
        catch (IllegalStateException e) {
            return null;
        }

        AppInstance app = AppInstance.getInstance();
        app.ensureValid();
        return app.applicationContext;
    }

    /**
     * Schedules nothing when preferences are already loaded or no context is given.
     */
    public final synchronized void initPreferences(Context ctx) {
        if (this.preferences == null) {
            if (ctx != null) {
                this.executor.execute(new com.google.firebase.messaging.DispatchRunnable(2,this, ctx));
            }
        }
    }

    /**
     * Takes the value before the key, unlike the other put methods.
     */
    public final void putLong2(long value, String key) {
        SharedPreferences preferences = this.preferences;
        if(preferences == null) {
            this.initPreferences(getAppContext());
            if (this.preferences == null)
                return;
            preferences = this.preferences;
        }

        preferences.edit().putLong(key, value).apply();
    }

    public final void putFloat2(String key, float value) {
        SharedPreferences preferences = this.preferences;
        if(preferences == null) {
            this.initPreferences(getAppContext());
            if (this.preferences == null)
                return;
            preferences = this.preferences;
        }

        preferences.edit().putFloat(key, value).apply();
    }

    // A null value removes the key
    public final void putString(String key, String value) {
        SharedPreferences preferences = this.preferences;
        if(preferences == null) {
            this.initPreferences(getAppContext());
            if (this.preferences == null)
                return;
            preferences = this.preferences;
        }

        if(value == null) {
            preferences.edit().remove(key).apply();
        } else {
            s0_2.e(preferences, key, value);
        }
    }
}
