/*
 * Holder for a "show more" row that only looks up its button; binding and unbinding leave the view
 * unchanged.
 */
package app.articlepreview;

import android.view.View;
import android.widget.TextView;

import app.actions.ArticleActionListener;
import app.article.ui.PickerSizing;
import app.feed.item.DisplayItem;
import app.search2.FeedSource;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;

import app.theme.ArticleTheme;

public final class ShowMoreViewHolder extends ParallaxViewHolder<DisplayItem> {

    public static final int VIEW_TYPE_SHOW_MORE = 0;

    public final TextView showMoreButton;

    public ShowMoreViewHolder(View v) {
        super(v);
        // The button is exposed so the owner of the holder can attach its click handling.
        showMoreButton = (TextView) v.findViewById(R.id.show_more_button);
    }

    @Override
    public final void unbind() {
    }

    @Override
    public final void bindArticle(Service service, DisplayItem item, ArticleActionListener articleActionListener,
                               ArticleTheme articleTheme, PickerSizing viewSettings, FeedSource feedSource) {
    }
}
