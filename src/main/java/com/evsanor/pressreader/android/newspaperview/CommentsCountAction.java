/*
 * Rx OnSubscribe that, on subscription, joins the ids of the articles in the given comment groups
 * into one comma-separated string, asks the SignalR proxy to subscribe to the comments-count
 * stream with it, then emits the same list once and completes if still subscribed.
 */
package com.evsanor.pressreader.android.newspaperview;

import com.evsanor.pressreader.android.core.model.Article;
import com.evsanor.pressreader.android.core.model.CommentGroup;

import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public final class CommentsCountAction implements Observable.OnSubscribe {

    final SignalRProxy proxy;
    final List comments;

    public CommentsCountAction(SignalRProxy signalrproxy, List list) {
        proxy = signalrproxy;
        comments = list;
    }

    @Override
    public final void call(Object obj) {
        Subscriber subscriber = (Subscriber) obj;
        StringBuilder stringbuilder = new StringBuilder();
        Iterator iterator = comments.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            CommentGroup commentgroup = (CommentGroup) iterator.next();
            // Groups with no article list are skipped.
            if (commentgroup.articles == null)
                continue;
            // Checked once per group, before its articles; returning here skips both the hub
            // subscription and the emission.
            if (subscriber.isUnsubscribed()) {
                return;
            }
            Iterator iterator1 = commentgroup.articles.iterator();
            while (iterator1.hasNext()) {
                Article article = (Article) iterator1.next();
                // A comma goes only between ids, e.g. ids 12 and 40 give "12,40"; an empty list
                // still sends an empty string.
                if (stringbuilder.length() > 0) {
                    stringbuilder.append(",");
                }
                stringbuilder.append(article.getId());
            }
        } while (true);
        proxy.subscribeToHub("comments-count-stream", stringbuilder.toString());
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(comments);
            subscriber.onCompleted();
        }
    }
}
