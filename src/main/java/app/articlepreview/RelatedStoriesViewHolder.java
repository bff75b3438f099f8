/*
 * Article card that also shows a horizontal list of related stories. When its stories view is
 * present, scrolling shifts the first stories sideways. Whether stories appear at all is decided
 * by the app's reading settings.
 */
package app.articlepreview;

import android.view.View;

import app.actions.ArticleActionListener;
import app.article.ui.PickerSizing;
import app.feed.item.ArticleItem;
import app.search2.FeedSource;
import app.di5.AppContainer;
import app.text.util.DeviceInfo;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.views.RelatedStoriesView;

import app.theme.ArticleTheme;

public final class RelatedStoriesViewHolder extends ArticleCardHolder {
    public static final int VIEW_TYPE = 0;
    public final RelatedStoriesView relatedStories;

    public RelatedStoriesViewHolder(View view) {
        super(view);
        relatedStories = view.findViewById(R.id.related_stories);
    }

    @Override
    public final void setParallaxOffset(int i) {
        super.setParallaxOffset(i);
        RelatedStoriesView relatedStoriesView = relatedStories;
        if (relatedStoriesView == null) {
            return;
        }
        int i2 = 0;
        if (i > 0) {
            i2 = ((int) (relatedStoriesView.storiesList.getWidth() / 2.5d)) + (i / (relatedStoriesView.storiesList.getChildCount() == 2 ? 4 : 3));
        }
        // min counts down once per child, so earlier children are pulled back further left than
        // later ones.
        int min = Math.min(relatedStoriesView.storiesList.getChildCount(), 3);
        // Staggers the first stories; an item keeps an offset only while it is already shifted right.
        for (int i3 = 0; i3 < relatedStoriesView.storiesList.getChildCount(); i3++) {
            int dpToPx = i2 - (DeviceInfo.dpToPx(30) * min);
            if (dpToPx <= 0 || !(relatedStoriesView.storiesList.getChildAt(i3).getTranslationX() > 0.0f)) {
                dpToPx = 0;
            }
            View relatedStoryItem = relatedStoriesView.storiesList.getChildAt(i3);
            relatedStoryItem.setTranslationX(dpToPx);
            min--;
        }
    }

    @Override
    public final void bind(Service service, ArticleItem articleItem, ArticleActionListener actionListener, ArticleTheme articleTheme, PickerSizing pickerSizing, FeedSource feedSource) {
        super.bind(service, articleItem, actionListener, articleTheme, pickerSizing, feedSource);
        RelatedStoriesView relatedStoriesView = relatedStories;
        if (relatedStoriesView == null) {
            return;
        }
        // Stories are shown only when the configuration flag is set; otherwise the view is set to
        // GONE (8).
        if (AppContainer.getInstance().getAppConfiguration().readingSettings.showRelatedStories) {
            relatedStoriesView.showStories(articleItem.article.captions, pickerSizing.width, new RelatedStoryClickHandler(actionListener));
            return;
        }
        relatedStoriesView.setVisibility(8);
    }
}
