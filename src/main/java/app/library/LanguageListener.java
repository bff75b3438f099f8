package app.library;

import android.sax.EndTextElementListener;

import app.ui2.MutableRef;

/**
 * The library XML's language element: sets the language code on the item being parsed (held in target; a
 * null item is skipped), also as issueLabel, which the library's language column keeps.
 */
public final class LanguageListener implements EndTextElementListener {

    public final int kind;
    public final MutableRef target;

    public LanguageListener(int kind, MutableRef target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void end(String body) {
        LibraryItem item = (LibraryItem) target.value;
        if (item != null) {
            item.languageCode = item.issueLabel = body;
        }
    }
}
