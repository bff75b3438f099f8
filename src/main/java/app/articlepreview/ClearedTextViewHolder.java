/*
 * Shows a footer row as a text view that is always left empty. Binding requires the item to be a
 * FooterItem, and no text from it is used.
 */
package app.articlepreview;

import android.view.View;
import android.widget.TextView;

import app.actions.ArticleActionListener;
import app.article.ui.PickerSizing;
import app.feed.item.DisplayItem;
import app.feed.item.FooterItem;
import app.search2.FeedSource;

import com.facebook.R;
import com.evsanor.pressreader.android.core.Service;

import app.theme.ArticleTheme;

public final class ClearedTextViewHolder extends ParallaxViewHolder {
    public static final int VIEW_TYPE = 0;
    public final TextView textView;

    public ClearedTextViewHolder(View view) {
        super(view);
        textView = view.findViewById(R.id.text);
    }

    @Override
    public final void bind() {

    }

    /**
     * The cast fails with a ClassCastException for any item other than a FooterItem, and a null
     * item fails on the getClass() call. The text is then cleared rather than filled, so a
     * recycled view never keeps earlier text.
     */
    @Override
    public final void bindArticle(Service service, DisplayItem item, ArticleActionListener actionListener, ArticleTheme articleTheme, PickerSizing pickerSizing, FeedSource feedSource) {
        ((FooterItem) item).getClass();
        textView.setText((CharSequence) null);
    }
}
