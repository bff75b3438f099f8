/*
 * Rx action run once a gift has been claimed: it marks the holder's gift as claimed, starts
 * loading the gift's issue by newspaper title and updates the card to its claimed state. It then
 * closes the progress dialog and tells the card's listener that the newspaper changed.
 */
package app.articlepreview;

import com.evsanor.pressreader.android.R;

import app.actions.ArticleActionListener;
import app.callbacks4.PanelCallback;
import app.di5.AppContainer;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import helpers.ErrorHandler;
import io.reactivex.internal.observers.ConsumerSingleObserver;

public final class LoadGiftRunnable implements Action {
    public final GiftViewHolder holder;

    public LoadGiftRunnable(GiftViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Marking the gift claimed first means a later rebind of this card hides the open button
        // and the copies-left text.
        this.holder.gift.claimed = true;
        Single single = AppContainer.getInstance().getBookRepository().loadIssue(this.holder.gift.newspaper.title)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        // The load runs through the holder's subscriptions, so unbinding the card disposes it;
        // errors go to the shared error handler.
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new PanelCallback(15, this.holder), ErrorHandler.ON_ERROR);
        single.subscribe(observer);
        this.holder.subscriptions.add(observer);
        // The open button is hidden and the label reset right away, without waiting for the issue
        // load.
        this.holder.openButton.setVisibility(8);
        this.holder.thumbnailTitle.setText(R.string.menu_issue_open);
        this.holder.dismissProgress();
        // The listener is read into a local because unbind can null the field at any time.
        ArticleActionListener itemListener = this.holder.itemListener;
        if (itemListener != null && this.holder.gift.newspaper != null) {
            itemListener.onNewspaperChanged(this.holder.gift.newspaper);
        }
    }
}
