package app.library;

import android.sax.EndTextElementListener;

import app.ui2.MutableRef;

/**
 * Two flags of the library XML on the item being parsed (held in target; a null item is skipped):
 * kind 1 the article-printing-disabled element, kind 0 the diggit-disabled element. Only the text "1" counts as true.
 */
public final class ArticlePrintingDiggitListener implements EndTextElementListener {

    public final int kind;
    public final MutableRef target;

    public ArticlePrintingDiggitListener(MutableRef target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void end(String body) {
        LibraryItem item = (LibraryItem) target.value;
        if (item == null) {
            return;
        }
        if (kind == 1) {
            item.articlePrintingDisabled = "1".equals(body);
        } else {
            item.diggitDisabled = "1".equals(body);
        }
    }
}
