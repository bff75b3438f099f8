/*
 * Turns a view click into one of two actions picked by kind. Kind 0 passes the article of an
 * ArticleItem source to an ArticleActionListener target. Any other kind opens the image URL of a
 * PageCopy source from an ArticleDetailsView target. The casts in onClick fix which target and
 * source types each kind needs.
 */
package app.article.actions;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;

import app.actions.ArticleActionListener;
import app.article.Article;
import app.article.ImageInfo;
import app.article.PageCopy;
import app.feed.item.ArticleItem;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class ArticleActionClickListener implements View.OnClickListener {
    /**
     * 0 opens an article; every other value opens an image link.
     */
    public final int kind;
    public final Object target;
    public final Object source;

    public ArticleActionClickListener(int kind, Object target, Object source) {
        this.kind = kind;
        this.target = target;
        this.source = source;
    }

    @Override
    public final void onClick(View view) {
        // kind selects which of the merged click handlers runs
        switch (this.kind) {
            case 0:
                final Article article;
                article = ((ArticleItem) this.source).article;
                ((ArticleActionListener) this.target).onArticleOpened(article);
                return;
            default:
                final ColorDrawable colorDrawable;
                colorDrawable = ArticleDetailsView.DEFAULT_COLOR_DRAWABLE;
                final ArticleDetailsView articleDetailsView = (ArticleDetailsView) this.target;
                articleDetailsView.getClass();
                final ImageInfo imageInfo = ((PageCopy) this.source).source;
                // The image URL is parsed into a Uri and sent as an ACTION_VIEW intent from the
                // details view's context, so whichever app handles that link opens it.
                articleDetailsView.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(imageInfo.url)).setFlags(268435456));
        }
    }
}
