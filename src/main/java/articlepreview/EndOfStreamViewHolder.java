package articlepreview;

import android.view.View;

import app.actions.ArticleActionListener;
import app.article.ui.PickerSizing;
import app.articlepreview.ParallaxViewHolder;
import app.feed.item.DisplayItem;
import app.search2.FeedSource;
import app.theme.ArticleTheme;

import com.evsanor.pressreader.android.core.Service;

/**
 * Row closing a feed that has no more pages. Its layout is fixed, so binding sets nothing.
 */
public final class EndOfStreamViewHolder extends ParallaxViewHolder {

    public EndOfStreamViewHolder(View view) {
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
