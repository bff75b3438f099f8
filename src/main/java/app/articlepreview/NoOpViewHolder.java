/*
 * Holder that ignores binding entirely. Both bind and bindArticle are empty, so its view shows
 * only what its layout inflates.
 */
package app.articlepreview;

import android.view.View;

import app.actions.ArticleActionListener;
import app.article.ui.PickerSizing;
import app.feed.item.DisplayItem;
import app.search2.FeedSource;

import com.evsanor.pressreader.android.core.Service;

import app.theme.ArticleTheme;

public final class NoOpViewHolder extends ParallaxViewHolder {
    public static final int VIEW_TYPE = 0;

    @Override
    public final void bind() {

    }

    @Override
    public final void bindArticle(Service service, DisplayItem item, ArticleActionListener actionListener, ArticleTheme articleTheme, PickerSizing pickerSizing, FeedSource feedSource) {

    }

    public NoOpViewHolder(View view) {
        super(view);
    }
}
