package com.braze.ui.widget;

import android.view.View;

import app.actions.ArticleActionListener;
import app.feed.item.ArticleItem;

/**
 * Click listener that picks its work from kind: 2 (app.article.actions.SingleArticleBrazeHolder, a
 * bookmark row) opens the row's article through the feed's listener, as SingleArticleHolder's row does.
 */
public final class ArticleOpenClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object arg;

    public ArticleOpenClickListener(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void onClick(View view) {
        ((ArticleActionListener) this.target).onArticleOpened(((ArticleItem) this.arg).article);
    }
}
