/*
 * Compact article cell that gives the headline up to four lines and fills the rest with the
 * summary. It sizes its image at two thirds of its width and turns off the summary and status line
 * of the base card.
 */
package app.articlepreview;

import android.text.Layout;
import android.text.StaticLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.article.Article;
import app.article.Article2;
import app.article.ui.PickerSizing;
import app.article.ui.TextStyles;
import app.actions.ArticleActionListener;
import app.feed.item.ArticleItem;
import app.search2.FeedSource;
import app.text.util.DeviceInfo;

import com.evsanor.pressreader.android.R;

import app.theme.ArticleTheme;

public final class SingleCellViewHolder extends ArticleCardHolder {
    public static final int VIEW_TYPE = 0;

    @Override
    public final void applyTextStyles() {
        super.applyTextStyles();
        int style = TextStyles.DEFAULT_STYLE;
        TextStyles.applySubtitle(title);
    }

    @Override
    public final void bindArticleCard(ArticleItem articleItem, ArticleActionListener actionListener, ArticleTheme articleTheme, PickerSizing pickerSizing, FeedSource feedSource) {
        super.bindArticleCard(articleItem, actionListener, articleTheme, pickerSizing, feedSource);
        int dpToPx = articleItem.position - DeviceInfo.dpToPx(24);
        TextView textView = this.title;
        TextView descriptionView = this.description;
        if (dpToPx > 0) {
            // Records the item's selected flag on the view under this string resource key.
            itemView.setTag(R.string.home_feed_single_cell_is_left, Boolean.valueOf(articleItem.selected));
            Article article = articleItem.article;
            String str = "";
            if (article.getHeadline(true) != null) {
                str = article.getHeadline(true).text;
            }
            // The headline gets up to four lines; the summary fills whatever is left of them.
            StaticLayout staticLayout = new StaticLayout(str, textView.getPaint(), dpToPx, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true);
            textView.setMaxLines(Math.min(4, staticLayout.getLineCount()));
            if (descriptionView != null) {
                // For example, a headline of 3 lines leaves 1 summary line. One of 5 lines is
                // capped at 4 and hides the description, which gets 0 lines.
                int max = Math.max(0, 4 - staticLayout.getLineCount());
                descriptionView.setVisibility(max <= 0 ? View.GONE : View.VISIBLE);
                descriptionView.setMaxLines(max);
                descriptionView.setText(article.getSummary());
            }
        }
        int style = TextStyles.DEFAULT_STYLE;
        TextStyles.applyArticleStyles(textView, null, statusLine2, descriptionView);
    }

    @Override
    public final ViewGroup.LayoutParams computeImageLayoutParams(int i, Article2 article2) {
        int i2;
        View view = articleImage;
        if (view.getWidth() > 0) {
            i2 = view.getWidth();
        } else {
            i2 = (i - (itemView.getPaddingLeft() * 3)) / 2;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = i2;
        layoutParams.height = (i2 * 2) / 3;
        return layoutParams;
    }

    @Override
    public final boolean isSummaryAllowed() {
        return false;
    }

    @Override
    public final boolean isStatusTextAllowed() {
        return false;
    }

    public SingleCellViewHolder(View view) {
        super(view);
    }
}
