/*
 * Type 0 sets isHidden on the current item for the text "1" and skips a null item. Type 1 sets
 * rightToLeft on the syncing issue, only for the exact, case-sensitive "true". Any other type
 * copies the text into a LocalIssue's issueCode.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.ui2.MutableRef;

public final class MixedFieldListener implements EndTextElementListener {
    public final int    type;
    public final Object data;

    public MixedFieldListener(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public final void end(String body) {
        switch (this.type) {
            case 0:
                Object value = ((MutableRef) this.data).value;
                if (value != null) {
                    ((LibraryItem) value).isHidden = "1".equals(body);
                }
                break;
            case 1:
                ((IssueSyncer) this.data).item.rightToLeft = "true".equals(body);
                break;
            default:
                ((LocalIssue) this.data).issueCode = body;
                break;
        }
    }
}
