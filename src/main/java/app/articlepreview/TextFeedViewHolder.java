/*
 * Article card variant that fits the headline and description beside an image. bindArticleCard
 * computes the free text width and whether the card is in short mode, then binds through the base
 * class. Depending on the mode, it then either caps the title at five lines or measures the
 * headline and gives the description the lines left out of four. loadTopImage reads the shortText
 * and textWidth values set by the latest bindArticleCard, so it relies on that call having run for
 * the same item.
 */
package app.articlepreview;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.actions.ArticleActionListener;
import app.article.Article2;
import app.article.ui.PickerSizing;
import app.article.ui.TextStyles;
import app.feed.item.ArticleItem;
import app.search2.FeedSource;

import com.evsanor.pressreader.android.R;

import app.theme.ArticleTheme;

public final class TextFeedViewHolder extends ArticleCardHolder {
    public static final int VIEW_TYPE_TEXT = 0;

    public int textWidth;
    /**
     * True when the item has no config or does not ask to always show the description.
     */
    public boolean shortText;

    @Override
    public final void bindArticleCard(ArticleItem item, ArticleActionListener articleActionListener, ArticleTheme theme, PickerSizing viewSettings, FeedSource feedSource) {
        ArticleItem.ArticleConfig config = item.config;
        shortText = config == null || !config.alwaysShowDescription;


        if (articleImage != null) {
            ViewGroup.MarginLayoutParams imgGroupParams = (ViewGroup.MarginLayoutParams) ((ViewGroup) articleImage.getParent()).getLayoutParams();
            ViewGroup.MarginLayoutParams imgParams = (ViewGroup.MarginLayoutParams) articleImage.getLayoutParams();

            // Width left for text is the item's position value minus the image width, its group's
            // left margin and two feed margins, e.g. 1080 - 300 - 24 - 2*16 = 724.
            textWidth = item.position - imgParams.width - imgGroupParams.leftMargin - itemView.getResources().getDimensionPixelOffset(R.dimen.feed_horizontal_margin) * 2;
        }

        super.bindArticleCard(item, articleActionListener, theme, viewSettings, feedSource);

        TextView descriptionView = this.description;
        TextView titleView = this.title;
        // Without an image or with no positive width, the line limits set by the base class are
        // kept.
        if (articleImage != null && textWidth > 0) {
            if (shortText) {
                titleView.setMaxLines(5);
            } else {
                int linesCount;
                // A missing headline is treated as empty, which hides the title.
                String headline = item.article.getHeadline(true) != null ? item.article.getHeadline(true).text : "";
                if (TextUtils.isEmpty(headline.trim())) {
                    linesCount = 0;
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    // The headline is measured at textWidth with the title's paint to count the
                    // lines it will wrap to.
                    StaticLayout headlineLayout = new StaticLayout(headline, titleView.getPaint(), textWidth, Layout.Alignment.ALIGN_NORMAL, 1, 1, true);
                    linesCount = headlineLayout.getLineCount();
                    titleView.setMaxLines(Math.min(4, linesCount));
                }


                if (descriptionView != null) {


                    // The description fills the lines the headline leaves free
                    int descriptionLines = Math.max(0, 4 - linesCount);
                    // For example, a three-line headline leaves one description line; four or more
                    // leave none, so the description is hidden and its text set to null.
                    descriptionView.setVisibility(descriptionLines > 0 ? View.VISIBLE : View.GONE);
                    descriptionView.setMaxLines(descriptionLines);
                    TextStyles.applyBody(descriptionView);
                    descriptionView.setText(descriptionLines > 0 ? item.article.getSummary() : null);
                }
            }
        }

        TextStyles.applyArticleStyles(titleView, null, this.statusLine2, descriptionView);
    }

    @Override
    public final void loadTopImage(ArticleTheme theme, PickerSizing viewSettings, Article2 article) {
        if (shortText) {
            TextView titleView = this.title;
            // In short mode, the image height is the larger of the status header height plus its
            // bottom margin and the masthead dimension, plus the measured title height, so the
            // image spans both.
            StaticLayout headlineLayout = new StaticLayout(titleView.getText(), titleView.getPaint(), textWidth, Layout.Alignment.ALIGN_NORMAL, 1, 1, true);
            ViewGroup.MarginLayoutParams headerFeedParams = (ViewGroup.MarginLayoutParams) status.getLayoutParams();
            int height = Math.max(headerFeedParams.height + headerFeedParams.bottomMargin,
                    titleView.getContext().getResources().getDimensionPixelOffset(R.dimen.feed_source_masthead_height));
            articleImage.getLayoutParams().height = height + headlineLayout.getHeight();
        }

        super.loadTopImage(theme, viewSettings, article);
    }

    @Override
    public final ViewGroup.LayoutParams computeImageLayoutParams(int width, Article2 article) {
        // The current layout params are returned unchanged, so the image keeps the size the layout
        // and loadTopImage gave it whatever width is passed in.
        return articleImage.getLayoutParams();
    }

    public TextFeedViewHolder(View root) {
        super(root);
    }
}
