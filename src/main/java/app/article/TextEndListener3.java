/*
 * Receives the text of an ending SAX element and routes it by kind. Kind 0 writes it into the
 * binder's current ArticleText2; any other kind stores it as parentCid of the library item held in
 * a reference, if one is there.
 */
package app.article;

import android.sax.EndTextElementListener;

import app.library.LibraryItem;
import app.ui2.MutableRef;

public final class TextEndListener3 implements EndTextElementListener
{
    public final int kind;
    public final Object target;

    public TextEndListener3(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    final public void end(String body)
    {
        switch (kind)
        {
        case 0:
            ArticleText2.ArticleTextBinder holder = (ArticleText2.ArticleTextBinder)target;
            // Needs the start listener to have created holder.text first.
            holder.text.text = body;
            break;
        default:
            LibraryItem libraryItem = (LibraryItem) ((MutableRef) target).value;
            if (libraryItem != null)
            {
                libraryItem.parentCid = body;
            }
            break;
        }
    }
}
