/*
 * Binds a downloaded issue to an owner card showing the owner name, avatar, page previews and a
 * menu anchor. If the publication is already known in the book repository, bindIssue runs
 * immediately; otherwise the issue's page set is fetched and bindIssue runs from
 * RightToLeftConsumer with a flag read from the response. Load and event-bus subscriptions share
 * loadDisposables, which only unbind clears.
 */
package app.articlepreview;

import android.view.View;
import android.widget.TextView;

import tasks.RunningTask;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Publication2;
import com.evsanor.pressreader.android.newspaperview.WordHighlightLoader;
import com.evsanor.pressreader.android.reading.nativeflow.views.PageSetView;
import com.evsanor.pressreader.android.view.AvatarView;

import app.actions.ArticleActionListener;
import app.article.CallbackDispatcher;
import app.article.ui.PickerSizing;
import app.articles.CommentFilterData;
import app.data.PageSetRequests;
import app.di5.AppContainer;
import app.feed.item.DisplayItem;
import app.feed.item.DownloadItem;
import app.search2.FeedSource;
import app.thumbnail.GlideAppModule;
import app.reading.collections.CollectionsEvent;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import app.theme.ArticleTheme;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import singles.SingleZip;

import app.bus.EventBus;

public final class OwnerViewHolder extends ParallaxViewHolder {

    public static final int VIEW_TYPE_OWNER = 8;
    public final TextView owner;
    public final PageSetView pages;
    public final AvatarView avatar;
    public final View contextMenuAnchor;
    public final CompositeDisposable loadDisposables = new CompositeDisposable();

    public Service service;

    public OwnerViewHolder(View v) {
        super(v);

        owner = (TextView) v.findViewById(R.id.owner);
        pages = (PageSetView) v.findViewById(R.id.pages_frame);
        avatar = (AvatarView) v.findViewById(R.id.avatar);
        contextMenuAnchor = v.findViewById(R.id.image_contextMenu);
    }

    @Override
    public final void unbind() {
        // Cancels image requests on the page preview and the avatar so a recycled card does not
        // show the old issue.
        GlideAppModule.clearGlideOnView(pages.getContext(), pages.singlePageView);
        GlideAppModule.clearGlideOnView(itemView.getContext(), avatar);
        this.loadDisposables.clear();
    }

    @Override
    public final void bindArticle(Service service, DisplayItem item, ArticleActionListener articleActionListener, ArticleTheme articleTheme,
                               PickerSizing viewSettings, FeedSource feedSource) {
        // The item must be a DownloadItem; any other DisplayItem throws ClassCastException here.
        DownloadItem it = (DownloadItem) item;

        this.service = service;

        CommentFilterData article = it.downloadInfo;
        // The publication is looked up by issue id alone, with a null first argument.
        Publication2 pub = AppContainer.getInstance().getBookRepository().findPublication(null, article.issueId);

        if (pub != null) {
            // A known publication supplies the boolean directly, so no network request is made.
            bindIssue(article, pub.hasArchive, articleActionListener, viewSettings);
        } else {
            // The right-to-left flag is read from the issue's page set
            Single single = new SingleZip<>(PageSetRequests.getPageSet(service, article.issueKey),
                    new CallbackDispatcher(18, service)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            // On success RightToLeftConsumer binds the issue; WordHighlightLoader is the error
            // handler and receives the same arguments.
            ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new RightToLeftConsumer(this, article, articleActionListener, viewSettings),
                    new WordHighlightLoader(this, article, articleActionListener, viewSettings));
            single.subscribe(observer);
            loadDisposables.add(observer);
        }

        // CollectionsEvent posts are observed on the main thread for as long as the card stays
        // bound.
        loadDisposables.add(EventBus.INSTANCE.listen(CollectionsEvent.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(),
                false)
                .subscribe(new RunningTask(6)));
    }

    /**
     * Fills the card from the issue data; the boolean is passed straight to showPages, so both
     * bind paths end in the same call.
     */
    public final void bindIssue(CommentFilterData article, boolean hasArchive,
                           ArticleActionListener articleActionListener, PickerSizing viewSettings) {

        owner.setText(article.name);
        pages.showPages(article.items, article.count, hasArchive, true, articleActionListener, viewSettings);
        avatar.bind(article.name, article.label);
        // The menu listener reads service from this holder when clicked, so it uses the service of
        // the latest bind.
        contextMenuAnchor.setOnClickListener(new ToolsClickListener(this, articleActionListener, article, 0));
    }
}
