/*
 * Type 0 stores the text with whitespace removed in the current item's cidText, and type 1 parses
 * an Integer into the ref. Other types parse a LayoutRect and add it to the bound article text's
 * children.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.article.ArticleText2;
import app.article.LayoutRect;
import app.ui2.MutableRef;

public final class TextOrListListener implements EndTextElementListener {
	
	public final int type;
	
	public final Object args;

	public TextOrListListener(int type, Object args) {
		this.type = type;
		this.args = args;
	}

	@Override
    public final void end(String bodyText) {
        switch (this.type) {
            case 0:
                Object item = ((MutableRef) this.args).value;
                if (item != null) {
                    ((LibraryItem) item).cidText = bodyText.replaceAll("\\s", "");
                    break;
                }
                break;
            case 1:
                // Non-numeric text throws NumberFormatException and leaves the ref unchanged.
                Integer value = Integer.parseInt(bodyText);
                ((MutableRef) this.args).value = value;
                break;
            default:
                ArticleText2.ArticleTextBinder args = (ArticleText2.ArticleTextBinder) this.args;
                LayoutRect rect = LayoutRect.parse(bodyText);
                // Text that LayoutRect cannot parse yields null and is dropped.
                if (rect != null) {
                    args.text.children.add(rect);
                }
                break;
        }
    }
}
