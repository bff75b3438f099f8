package app.articlepreview;

import android.view.View;
import android.widget.TextView;

import app.actions.ArticleActionListener;
import app.article.ui.PickerSizing;
import app.feed.item.DisplayItem;
import app.search2.FeedSource;
import app.theme.ArticleTheme;

import com.evsanor.pressreader.android.core.Service;

/**
 * The "recommended" card shown while the feed has no recommendations. The card is built whole by
 * the holder factory; its second title, text and button are looked up there.
 */
public final class EmptyStateViewHolder extends ParallaxViewHolder {
    public TextView secondTitle;
    public TextView secondText;
    public View button;

    public EmptyStateViewHolder(View view) {
        super(view);
    }

    @Override
    public final void bind() {
    }

    @Override
    public final void bindArticle(Service service, DisplayItem item, ArticleActionListener actionListener,
            ArticleTheme articleTheme, PickerSizing pickerSizing, FeedSource feedSource) {
    }
}
