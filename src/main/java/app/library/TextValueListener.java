package app.library;

import android.sax.EndTextElementListener;

/**
 * Type 0 (the licence's Certificate) sets the syncing item's sectionName, which the library's certificate column
 * keeps. Other types set available on a LocalIssue, which is
 * true only for "1".
 */
public final class TextValueListener implements EndTextElementListener {
    public final int    type;
    public final Object object;

    public TextValueListener(int type, Object object) {
        this.type = type;
        this.object = object;
    }

    @Override
    public final void end(String body) {
        switch (this.type) {
            case 0:
                ((IssueSyncer) this.object).item.sectionName = body;
                break;
            default:
                LibraryItem item = (LocalIssue) object;
                item.available = "1".equals(body);
                break;
        }
    }
}
