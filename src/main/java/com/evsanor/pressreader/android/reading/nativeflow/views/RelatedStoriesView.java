/*
 * Builds a horizontal strip of story cards inside storiesList. Every constructor inflates the
 * layout through initViews. showStories then sizes the cards from the given width and the story
 * count, fills in each card's image, title, summary, masthead and date, and adds the card to the
 * list. Card clicks are wired through bindStoryClick, which subclasses can replace, while the
 * context menu always gets its own listener.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.di5.AppContainer;
import app.article.Article;
import app.article.Article2;
import app.articlepreview.ArticleViewHelper;
import app.articlepreview.DispatchingClickListener;
import app.text.util.DeviceInfo;
import app.images.ImageUrls;
import app.bitmap.transform.TopCropInsideTransformation;
import app.article.ui.TextStyles;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.evsanor.pressreader.android.R;

import java.util.ArrayList;

public class RelatedStoriesView extends FrameLayout {
    public static final int DEFAULT_POSITION;

    static {
        DEFAULT_POSITION = 0;
    }

    public LinearLayout storiesList;

    public RelatedStoriesView(Context context) {
        super(context);
        initViews();
    }

    public RelatedStoriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RelatedStoriesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates into this view and must run before showStories, which depends on storiesList.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.article_homefeed_related_stories_view, this);

        storiesList = (LinearLayout) findViewById(R.id.related_stories_list);
    }

    public void showStories(ArrayList<Article> stories, int width, RelatedStoriesListener listener) {
        // Null or empty input hides the whole view and leaves any earlier cards in place.
        boolean cardsVisible = stories != null && stories.size() > 0;
        setVisibility(cardsVisible ? VISIBLE : GONE);

        if (!cardsVisible) {
            return;
        }

        storiesList.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(storiesList.getContext());
        int index = 0;

        // This view's layout params must be LinearLayout.LayoutParams, because their margins are
        // subtracted from the width.
        LinearLayout.LayoutParams parentLayoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        Resources r = getResources();
        final int spacing = r.getDimensionPixelOffset(R.dimen.feed_related_spacing);

        // Card width depends on the number of stories and on the device type
        width = width - parentLayoutParams.leftMargin - parentLayoutParams.rightMargin;
        // With 1000px left and 20px spacing, two or fewer stories give (1000-60)*0.5 = 470. More
        // stories give 376 on a tablet and 600-20 = 580 on a phone.
        width = stories.size() <= 2 ? ((int)((width - 3 * spacing) * 0.5)) :
                DeviceInfo.isTablet() ? ((int)((width - 3 * spacing) * 0.4)) : ((int)(width * 0.6) - spacing);
        // Keeps the width from going negative when margins and spacing exceed it.
        width = Math.max(0, width);

        for (Article story : stories) {
            View view = layoutInflater.inflate(R.layout.article_homefeed_related_story, null);
            TextView titleView = (TextView) view.findViewById(R.id.related_title);
            TextView summaryView = (TextView) view.findViewById(R.id.related_description);
            TextView statusView = (TextView) view.findViewById(R.id.related_status);
            TextView dateView = (TextView) view.findViewById(R.id.related_time);
            View spaceView = (Space) view.findViewById(R.id.space);
            View contextMenuView = view.findViewById(R.id.related_contextMenu);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            if (imageView != null) {
                // The first hotspot is written onto the story itself, so a story keeps an earlier
                // hotspotRef even when its hotspot list is now empty.
                if (!story.getHotspots().isEmpty()) {
                    story.hotspotRef = (Article2) story.getHotspots().get(0);
                }
                if (story.hotspotRef != null) {
                    // The image starts empty. A small thumbnail shows while the 800-size image
                    // loads, then the full image cross-fades in.
                    imageView.setImageDrawable(null);
                    Glide.with(imageView).load(ImageUrls.buildImageUrl(null, story.hotspotRef, 800))
                            .apply(RequestOptions.bitmapTransform(new TopCropInsideTransformation()))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .thumbnail(Glide.with(imageView).load(ImageUrls.buildThumbnailUrl(null, story.hotspotRef))
                                    .apply(RequestOptions.bitmapTransform(new TopCropInsideTransformation())))
                            .into(imageView);
                }
            }

            // The title style is applied before the measuring below, because StaticLayout uses the
            // title's paint.
            TextStyles.applySubtitle(titleView);

            if (summaryView != null) {
                summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextStyles.getScaledTextOffset() + 16);
                // The Merriweather font is set only when the build flag is off.
                if (!AppContainer.getInstance().getAppConfiguration().appBuild.enabled) {
                    summaryView.setTypeface(ResourcesCompat.getFont(summaryView.getContext(), R.font.merriweather));
                }
            }

            if (dateView != null) {
                dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextStyles.getScaledTextOffset() + 14);
                dateView.setLineSpacing(0, 1.1f);
            }

            titleView.setText(story.getHeadline(true) != null ? story.getHeadline(true).text : "");
            // Masthead and date come from the issue first, then from authorInfo; with neither, both
            // fields are cleared.
            if (story.issue != null) {
                if (statusView != null) {
                    ArticleViewHelper.bindMasthead(story.issue, statusView);
                }
                if (dateView != null) {
                    dateView.setText(ArticleViewHelper.formatIssueDate(getContext(), story.issue));
                }
            } else if (story.authorInfo != null) {
                if (statusView != null) {
                    statusView.setText(story.authorInfo.getCreatorName());
                }
                if (dateView != null) {
                    dateView.setText(ArticleViewHelper.formatRelativeDate(getContext(), story.authorInfo.getCreated()));
                }
            } else {
                if (statusView != null) {
                    statusView.setText(null);
                }
                dateView.setText(null);
            }

            // Lines left for the summary after the title, out of four
            int heightRemnant = 4 - new StaticLayout(story.getHeadline(true) != null ? story.getHeadline(true).text : "",
                    titleView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1, 1, true)
                    .getLineCount();

            // For example, a title that wraps to three lines at card width leaves one summary
            // line; four or more lines hide the summary and show the spacer instead.
            summaryView.setVisibility(heightRemnant > 0 ? View.VISIBLE : View.GONE);
            spaceView.setVisibility(heightRemnant > 0 ? View.GONE : View.VISIBLE);

            if (heightRemnant > 0) {
                summaryView.setMaxLines(heightRemnant);
                summaryView.setText(story.getSummary());
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
            if (index < stories.size() - 1) {
                // Every card except the last gets the spacing as its right margin.
                params.rightMargin = spacing;
            }

            titleView.requestLayout();

            // Cards are shifted right by stories.size() - index pixels, so three stories get 3, 2
            // and 1.
            view.setTranslationX(stories.size() - index);

            storiesList.addView(view, params);

            index++;

            if (contextMenuView != null) {
                // The context menu keeps its own listener even when a subclass makes
                // bindStoryClick a no-op.
                contextMenuView.setOnClickListener(new DispatchingClickListener(3, listener, story));
            }

            bindStoryClick(listener, story, view);
        }
    }

    /**
     * Default hook: a tap anywhere on the card fires onStoryClicked. RelatedStoriesEmbeddedView
     * overrides it with touch interception.
     */
    public void bindStoryClick(RelatedStoriesListener listener, Article story, View view) {
        view.setOnClickListener(new RelatedStoryClickListener(listener, story));
    }

    /**
     * Receives story taps and context-menu taps; the menu callback also takes a View.
     */
    public interface RelatedStoriesListener {
        void onStoryClicked(Article story);
        void onStoryMenuClicked(Article story, View view);
    }
}
