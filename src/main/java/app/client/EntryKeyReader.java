package app.client;

import android.view.View;

import androidx.viewbinding.ViewBindings;

import java.util.TimeZone;

import app.info.JobState;

/**
 * The server pool that ApiRequest uses once start-up has run (it keeps the configured server: no
 * alternative is known, so it never switches), plus the shared lookups the bindings call.
 */
public final class EntryKeyReader implements JobState {

    /** The view with the id under root (ViewBindings.findChildViewById, arguments swapped). */
    public static View findChildViewById(int id, View root) {
        return ViewBindings.findChildViewById(root, id);
    }

    public static View findChildView(int id, View root) {
        return ViewBindings.findChildViewById(root, id);
    }

    /** The device time zone's current offset from UTC, in minutes. */
    public static int timeZoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }

    @Override
    public String resolve(String name) {
        return name;
    }

    public String resolveServerUrl(String url) {
        return resolve(url);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isRunning() {
        return false;
    }
}
