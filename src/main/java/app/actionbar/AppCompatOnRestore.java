/*
 * Restore-time hook for an activity. It fetches the activity's delegate once, installs its view
 * factory, registers a saved-state provider under the "androidx:appcompat" key, and then lets that
 * same delegate complete its registration.
 */
package app.actionbar;

import f.OnContextAvailableListener;

public final class AppCompatOnRestore implements OnContextAvailableListener {
    public final AppCompatActivity activity;

    public AppCompatOnRestore(AppCompatActivity appCompatActivity) {
        this.activity = appCompatActivity;
    }

    @Override
    public final void onRestore(androidx.activity.k source) {
        AppCompatDelegate delegate = this.activity.getDelegate();
        delegate.installViewFactory();
        this.activity.getSavedStateRegistry().registerSavedStateProvider("androidx:appcompat");
        delegate.completeRegistration();
    }
}
