/*
 * Click listener whose integer action type selects the click behaviour. Type 0 opens the article
 * menu for an owner card, built from the card's issue data and current service and anchored at its
 * menu view. Any other type ignores the click.
 */
package app.articlepreview;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock;

import app.actions.ArticleActionListener;
import app.article.Article;
import app.articles.CommentFilterData;
import app.articles.FilterState;

public final class ToolsClickListener implements View.OnClickListener {

    public final int actionType;
    public final Object source;
    public final Object target;
    public final Object data;

    public ToolsClickListener(Object source, Object target, Object data, int actionType) {
        this.actionType = actionType;
        this.source = source;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        switch (actionType) {
            case 0:
                // The source must be an OwnerViewHolder and the target an ArticleActionListener,
                // or the casts throw when clicked.
                OwnerViewHolder holder = (OwnerViewHolder) source;
                ((ArticleActionListener) target).onMenuShown(
                        new FilterState((CommentFilterData) data,
                                holder.service),
                        holder.contextMenuAnchor);
                return;
        }
    }
}
