/*
 * Home feed screen that runs the flow list in TopNews mode, with pull-to-refresh, an
 * always-expanded search view and no home icon. loadFeed builds a HomeFeedAdapter over a
 * HomeFeedDataProvider for the named feed and keeps only one subscription to feed page events at a
 * time. reload fetches a home feed token from the current service, and its consumer handles the
 * result. FeedReloadEvents on the bus are consumed on the main thread for as long as the view
 * lives, and destroy clears them along with the base class's resources.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.bus.EventBus;
import app.client.shared.core.data.api.ApiRequest;
import app.client.shared.core.data.api.ApiRequests;
import app.client.shared.core.data.api.TokenResponseMapper;
import app.client.shared.core.locator.ServiceLocator;
import app.client.shared.core.reading.flow.views.HomeFeedErrorConsumer;
import app.client.shared.core.reading.flow.views.HomeFeedTokenConsumer;
import lib.app.shared.core.domain.events.FeedPageEvent;
import lib.app.shared.core.domain.events.FeedReloadEvent;
import lib.app.shared.core.reading.articles.ArticleController.ArticleMode;
import lib.app.shared.core.reading.flow.data.FlowDataProvider;
import lib.app.shared.core.reading.flow.data.HomeFeedDataProvider;
import lib.app.shared.core.reading.flow.list.FlowPresenter;
import lib.app.shared.core.reading.flow.list.adapters.HomeFeedAdapter;
import lib.app.shared.core.reading.flow.views.FeedPageConsumer;
import lib.app.shared.core.reading.flow.views.FeedPageFilter;
import lib.app.shared.core.reading.flow.views.FeedRefreshListener;
import lib.app.shared.core.reading.flow.views.FeedReloadConsumer;
import lib.app.shared.core.reading.flow.views.FlowListener;
import lib.app.shared.core.reading.flow.views.FlowListenerWrapper;

public class HomeFeedView extends FlowBlockListView {
    public static final int DEFAULT_INDEX = 0;
    /**
     * The single live subscription to feed page events. loadFeed replaces it, and destroy disposes
     * it.
     */
    public Disposable pageSubscription = null;
    /**
     * Holds subscriptions owned by this class, apart from the base class's disposables. destroy
     * clears both sets.
     */
    public CompositeDisposable subscriptions = new CompositeDisposable();

    public HomeFeedView(NativeSmartFlow context, FlowListener listener, app.theme.ArticleTheme documentController, FlowPresenter presenter) {
        super(context, ArticleMode.TopNews, listener, documentController, presenter);
        // The pull-to-refresh container comes from article_flow_pullable_recycler_view, the layout
        // getFlowViewId supplies.
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new FeedRefreshListener(this, swipeRefreshLayout));
        this.searchView.setIconifiedByDefault(false);
        this.homeIcon.setVisibility(8);
        this.searchView.setIconifiedByDefault(false);
        this.subscriptions.add(EventBus.INSTANCE.listen(FeedReloadEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new FeedReloadConsumer(this)));
    }

    @Override
    public void destroy() {
        // Repeats the base destroy steps, then also drops the feed reload subscription and any
        // feed page subscription.
        removeOnLayoutChangeListener(this.layoutChangeListener);
        this.articleCache.release();
        this.recyclerView.setAdapter(null);
        this.disposables.clear();
        this.subscriptions.clear();
        Disposable subscription = this.pageSubscription;
        if (subscription != null) {
            subscription.dispose();
            this.pageSubscription = null;
        }
    }

    /**
     * Factory hook for the adapter. loadFeed calls it, so a subclass can return a different
     * HomeFeedAdapter.
     */
    public HomeFeedAdapter createAdapter(FlowDataProvider dataProvider, FlowListener listener, app.theme.ArticleTheme controllerPool, FlowPresenter presenter, ArticleMode mode, Boolean isFirstRun, Runnable loadMoreCallback) {
        return new HomeFeedAdapter(dataProvider, listener, controllerPool, presenter, mode, isFirstRun, loadMoreCallback);
    }

    public FlowListener createPresenter(FlowListener parent) {
        // Wraps the parent listener without overriding anything, so every call goes through
        // FlowListenerWrapper unchanged.
        return new FlowListenerWrapper(parent) {
        };
    }

    public void loadFeed(String feedName) {
        // isFirstRun is TRUE and there is no load-more callback. Each call builds a fresh provider
        // and adapter for the named feed.
        this.adapter = createAdapter(new HomeFeedDataProvider(feedName), createPresenter(this.listener), this.documentController, this.presenter, this.mode, Boolean.TRUE, null);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setOverScrollMode(0);
        // Any previous feed page subscription is disposed first, so repeated loadFeed calls never
        // leave two consumers on the bus.
        Disposable subscription = this.pageSubscription;
        if (subscription != null) {
            subscription.dispose();
            this.pageSubscription = null;
        }
        this.pageSubscription = EventBus.INSTANCE.listen(FeedPageEvent.class).filter(FeedPageFilter.INSTANCE).observeOn(AndroidSchedulers.mainThread()).subscribe(new FeedPageConsumer(this));
        this.menuIcon.setVisibility(0);
    }

    /**
     * Asks the service for the current home feed token and loads the feed it names. articleId is
     * the article the flow opens over the feed (the flow loads it itself), or null.
     */
    public void reload(String articleId) {
        // The request is added to the base disposables, so destroy cancels it if it is still
        // running. The response is mapped to a token off the request thread, and the token
        // consumer runs on the main thread.
        this.disposables.add(new ApiRequest(ServiceLocator.instance.getServiceManager().getCurrentService(), ApiRequests.HOME_FEED_TOKEN)
                .execute().map(TokenResponseMapper.INSTANCE).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HomeFeedTokenConsumer(this), HomeFeedErrorConsumer.INSTANCE));
    }

    @Override
    public int getFlowViewId() {
        // Uses the pullable layout, which contains the swipe_container that the constructor looks
        // up.
        return R.layout.article_flow_pullable_recycler_view;
    }
}
