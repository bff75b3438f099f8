/*
 * Saved-state provider for the activity's compatibility delegate that writes no entries.
 */
package app.actionbar;

import android.os.Bundle;

import t6.SavedStateRegistry;

public final class AppCompatSavedStateProvider implements SavedStateRegistry.SavedStateProvider {
    public final AppCompatActivity activity;

    public AppCompatSavedStateProvider(AppCompatActivity appCompatActivity) {
        this.activity = appCompatActivity;
    }

    @Override
    public final Bundle saveState() {
        // A fresh empty Bundle is built on each call, so nothing is restored from it.
        Bundle bundle = new Bundle();
        // This only touches the delegate: a null delegate would throw NullPointerException here,
        // and nothing is added to the bundle.
        this.activity.getDelegate().getClass();
        return bundle;
    }
}
