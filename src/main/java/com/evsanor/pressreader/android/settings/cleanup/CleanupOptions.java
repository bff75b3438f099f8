package com.evsanor.pressreader.android.settings.cleanup;

import app.settings4.BackIssuesOptions;

/**
 * The clean-up choices of the library's menu: the back-issue retention options of the settings
 * (BackIssuesOptions) under the names the menu reads. titles[0] is "never" (stored as -1), titles[i]
 * belongs to values[i - 1].
 */
public final class CleanupOptions {
    private final BackIssuesOptions options = new BackIssuesOptions();
    public final String[] titles = options.labels;
    public final int[] values = options.keepDays;

    /** The choice showing the stored setting: 0 for -1 ("never"), i + 1 for values[i], -1 (none checked) for any other value. */
    public int indexOf(int keepIssues) {
        if (keepIssues == -1) {
            return 0;
        }
        for (int i = 0; i < values.length; i++) {
            if (values[i] == keepIssues) {
                return i + 1;
            }
        }
        return -1;
    }
}
