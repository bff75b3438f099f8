/*
 * Shows a JSON item's raw string in a single text view. Binding casts the item to JsonItem, so any
 * other item type fails with a ClassCastException.
 */
package app.articlepreview;

import android.view.View;
import android.widget.TextView;

import app.actions.ArticleActionListener;
import app.article.ui.PickerSizing;
import app.feed.item.DisplayItem;
import app.feed.item.JsonItem;
import app.search2.FeedSource;

import com.facebook.R;
import com.evsanor.pressreader.android.core.Service;

import app.theme.ArticleTheme;

public final class TextItemViewHolder extends ParallaxViewHolder {
    public static final int VIEW_TYPE = 0;
    public final TextView textView;

    public TextItemViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.text);
    }

    /**
     * Nothing to reset, since bindArticle overwrites the text on every bind.
     */
    @Override
    public final void bind() {

    }

    @Override
    public final void bindArticle(Service service, DisplayItem item, ArticleActionListener actionListener, ArticleTheme articleTheme, PickerSizing layoutInfo, FeedSource feedSource) {
        String text = ((JsonItem) item).json;
        textView.setText(text);
    }
}
