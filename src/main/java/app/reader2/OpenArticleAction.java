/*
 * Kotlin Function0 that opens an issue in the reader from an activity. invoke asks the news feed
 * service for an issue intent for the library item and article id, and adds optional extras from
 * the NewspaperInfo and the stored options. It then starts the activity, runs the completion
 * action if one was given, and returns null.
 */
package app.reader2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import app.callbacks3.RunnableAction;
import app.di5.AppContainer;
import app.library.LibraryItem;

public final class OpenArticleAction implements kotlin.jvm.functions.Function0 {
    public final Activity activity;
    public final String articleId;
    public final Integer openAnimation;
    public final boolean hideToolbar;
    public final LibraryItem issue;
    public final RunnableAction onComplete;
    public final NewspaperInfo newspaperInfo;

    public OpenArticleAction(
            final LibraryItem issue,
            final String articleId,
            final NewspaperInfo newspaperInfo,
            final Integer openAnimation,
            final boolean hideToolbar,
            final Activity activity,
            final RunnableAction action
    ) {
        this.issue = issue;
        this.articleId = articleId;
        this.newspaperInfo = newspaperInfo;
        this.openAnimation = openAnimation;
        this.hideToolbar = hideToolbar;
        this.activity = activity;
        this.onComplete = action;
    }

    @Override
    public Object invoke() {
        final NewspaperInfo value = newspaperInfo;
        final Intent intent = AppContainer.getInstance().getNewsFeedService()
                .createIssueIntent(issue, articleId);
        // A null or empty code adds no article_id extra; newspaperInfo itself must be non-null or
        // invoke throws NullPointerException.
        if (!TextUtils.isEmpty(value.code)) {
            intent.putExtra("article_id", value.code);
        }
        final int index = value.index;
        // Only positive indexes are added, so index 0 or a negative one adds no page_number extra;
        // for example, index 3 puts page_number 3.
        if (index > 0) {
            intent.putExtra("page_number", index);
        }
        final Integer openAnimation = this.openAnimation;
        if (openAnimation != null) {
            intent.putExtra("openAnimation", openAnimation);
        }
        final boolean hideToolbar = this.hideToolbar;
        // hide_toolbar is added only when true, so a false value leaves the extra absent rather
        // than storing false.
        if (hideToolbar) {
            intent.putExtra("hide_toolbar", hideToolbar);
        }
        activity.startActivity(intent);
        final RunnableAction onComplete = this.onComplete;
        if (onComplete != null) {
            onComplete.run();
        }
        return null;
    }
}
