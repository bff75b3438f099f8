/*
 * Stores the inverse of a boolean element as soundDisabled: "true" in any letter case gives 0, and
 * any other text gives 1.
 */
package app.library;

import android.sax.EndTextElementListener;

public final class InvertedFlagListener implements EndTextElementListener {
    public final IssueSyncer issue;

    public InvertedFlagListener(IssueSyncer issue) {
        this.issue = issue;
    }

    @Override
    public final void end(String value) {
        issue.item.soundDisabled = !Boolean.parseBoolean(value) ? 1 : 0;
    }
}
