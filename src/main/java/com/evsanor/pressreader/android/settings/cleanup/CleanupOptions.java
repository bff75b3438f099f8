package com.evsanor.pressreader.android.settings.cleanup;

import app.settings4.BackIssuesOptions;

/**
 * The clean-up choices of the library menu: titles[0] is "never", titles[i + 1] keeps values[i]
 * issues. The choices are the settings' BackIssuesOptions.
 */
public final class CleanupOptions {
    private final BackIssuesOptions options = new BackIssuesOptions();
    public final String[] titles = options.labels;
    public final int[] values = options.keepDays;

    /** The title index of the value kept now: the matching value's index plus one, 0 ("never") for none. */
    public int indexOf(int keepIssues) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == keepIssues)
                return i + 1;
        }
        return 0;
    }
}
