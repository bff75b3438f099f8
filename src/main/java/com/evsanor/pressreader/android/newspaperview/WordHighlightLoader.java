/*
 * RxJava error consumer that logs the failure, then rebinds an OwnerViewHolder with the values it
 * captured, passing false for the flag. The untyped fields are cast on each call, so they must
 * hold the holder, filter data, action listener and sizing.
 */
package com.evsanor.pressreader.android.newspaperview;


import app.articlepreview.OwnerViewHolder;
import app.articles.CommentFilterData;
import app.actions.ArticleActionListener;
import app.article.ui.PickerSizing;
import io.reactivex.functions.Consumer;
import logging.Logger;


public final class WordHighlightLoader implements Consumer {
    public final Object target;
    public final Object pageRef;
    public final Object query;
    public final Object key;

    public WordHighlightLoader(Object target, Object pageRef, Object query, Object key) {
        this.target = target;
        this.pageRef = pageRef;
        this.query = query;
        this.key = key;
    }

    @Override
    public void accept(Object obj) {
        OwnerViewHolder outer = ((OwnerViewHolder) target);
        // obj is cast to Throwable, so this consumer only works where it receives an error.
        Logger.logError((Throwable) obj);
        outer.bindIssue((CommentFilterData) pageRef, false, (ArticleActionListener) query, (PickerSizing) key);
    }

}
