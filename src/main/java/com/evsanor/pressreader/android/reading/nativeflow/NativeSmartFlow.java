/*
 * A full-screen stack of reading views: feeds, categories, bookmarks, search results, profiles,
 * opinions, issue text and an article pager, with the topmost child as the current screen. Entry
 * points such as init, showHomeFeed, search, openProfile and showArticle add a child through
 * addView and then call show. navigateBack animates the top child away, and removeView releases
 * it. Three objects act on the stack: FlowController through its listener, the FlowCallbacks built
 * in init, and the pager's ArticleDetailsView listener. The outer SmartFlowListener hears about
 * visibility, mode and close events. The service, current article, library item and animation
 * flags are shared state.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;
import com.evsanor.pressreader.android.opinion.CreateOpinionView;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentViewFlow;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import app.ui2.Resource;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddOpinionView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.BookmarksView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.CategoryView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.DataProviderView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowBlockListView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.HomeFeedView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.IssueTextView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.OpinionView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.ProfileView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.SearchResultsView;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.view.model.UserInfo;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.completable.CompletableEmpty;

import java.io.File;
import java.util.List;
import java.util.Locale;

import com.evsanor.pressreader.android.BaseActivity;
import app.client.shared.core.PageController;
import app.client.shared.core.base.helpers.AppHelpers;
import app.bus.EventBus;
import app.client.shared.core.data.PlayerController;
import app.client.shared.core.data.StoragePaths;
import app.client.shared.core.data.api.ApiRequest;
import app.client.shared.core.data.api.ApiRequests;
import app.client.shared.core.data.api.TokenResponseMapper;
import lib.app.shared.core.domain.model.Article;
import lib.app.shared.core.reading.flow.blocks.ArticleBlock;
import app.client.shared.core.data.articles.ArticleCounters;
import app.client.shared.core.data.articles.ArticleIssue;
import app.client.shared.core.data.events.UserEvent;
import app.client.shared.core.data.images.ImageLoader;
import app.client.shared.core.data.library.MyLibraryItem;
import app.client.shared.core.data.settings.AppConfig;
import app.client.shared.core.data.settings.UserSettings;
import app.client.shared.core.data.tracking.cache.ArticleCache;
import app.client.shared.core.data.tracking.events.FeedSource;
import app.client.shared.core.data.translation.TranslationLanguage;
import app.client.shared.core.locator.AppComponent;
import app.client.shared.core.locator.Modules;
import app.client.shared.core.locator.ServiceLocator;
import app.client.shared.core.navigation.NewspaperNavigator;
import app.client.shared.core.opener.ReaderLauncher;
import com.evsanor.pressreader.android.opinion.Opinion;
import app.client.shared.core.opinion.OpinionBackClickListener;
import app.client.shared.core.opinion.OpinionCreateClickListener;
import app.client.shared.core.opinion.OpinionSubmitListener;
import app.client.shared.core.reading.ArticlePopup;
import app.client.shared.core.reading.ArticleView;
import app.client.shared.core.reading.MyLibraryArticle;
import com.evsanor.pressreader.android.mylibrary.LibraryCallback;
import app.client.shared.core.reading.PopupOptions;
import app.client.shared.core.reading.controller.ArticleController;
import app.client.shared.core.reading.flow.ArticleDetailsCallback;
import app.client.shared.core.reading.flow.ArticlePopupWindow;
import app.client.shared.core.reading.flow.CommentCountListener;
import app.client.shared.core.reading.flow.CommentsPopupListener;
import app.client.shared.core.reading.flow.FlowController;
import app.client.shared.core.reading.flow.FlowPopupCallback;
import app.client.shared.core.reading.flow.HomeFeedEventConsumer;
import app.client.shared.core.reading.flow.HomeFeedEventFilter;
import app.client.shared.core.reading.flow.ProfileEventConsumer;
import app.client.shared.core.reading.flow.ProfileEventFilter;
import app.client.shared.core.reading.flow.TranslatableView;
import app.client.shared.core.reading.flow.layout.ArticleGallery;
import app.client.shared.core.reading.flow.layout.FlowEvents;
import app.client.shared.core.reading.flow.layout.FlowFactory;
import lib.app.shared.core.reading.flow.list.adapters.FlowAdapter;
import app.client.shared.core.reading.flow.menu.ArticleMenuPopup;
import app.client.shared.core.reading.flow.model.CommentsContext;
import lib.app.shared.core.reading.flow.items.FlowItem;
import app.client.shared.core.reading.flow.model.FlowSection;
import app.client.shared.core.reading.flow.pager.ArticlePager;
import app.client.shared.core.reading.flow.pager.blocks.BlockFactory;
import app.client.shared.core.reading.flow.providers.CategoryProvider;
import app.client.shared.core.reading.flow.providers.CollectionHeader;
import app.client.shared.core.reading.flow.providers.CollectionProvider;
import app.client.shared.core.reading.flow.providers.DataProvider;
import app.client.shared.core.reading.flow.providers.IssueArticlesProvider;
import app.client.shared.core.reading.flow.providers.OpinionDataProvider;
import app.client.shared.core.reading.flow.providers.PagedProvider;
import app.client.shared.core.reading.flow.providers.ProfileDataProvider;
import app.client.shared.core.reading.flow.providers.SearchResultsProvider;
import app.client.shared.core.reading.flow.providers.SimilarArticlesProvider;
import app.client.shared.core.reading.flow.providers.TopicBookmarksProvider;
import app.client.shared.core.reading.flow.topics.InterestsManager;
import app.client.shared.core.reading.flow.topics.filter.TopicFilter;
import app.client.shared.core.reading.flow.comments.CommentsErrorConsumer;
import app.client.shared.core.reading.flow.comments.CommentsLoadedConsumer;
import app.client.shared.core.reading.flow.views.CategoryClickHandler;
import app.client.shared.core.reading.flow.views.FlowCallbacks;
import app.client.shared.core.reading.flow.views.FollowStateConsumer;
import app.client.shared.core.reading.flow.views.HomeFeedErrorConsumer;
import app.client.shared.core.reading.flow.views.HomeFeedTokenConsumer;
import app.client.shared.core.reading.flow.views.IssueArticleClickHandler;
import app.client.shared.core.reading.flow.views.IssueArticlesConsumer;
import app.client.shared.core.reading.flow.views.IssueTitleClickListener;
import app.client.shared.core.reading.flow.views.ProfileSettingsClickListener;
import app.client.shared.core.reading.flow.views.TitleOffsetListener;
import app.client.shared.core.reading.flow.views.TocButtonClickListener;
import app.client.shared.core.search.SearchQuery;
import app.client.shared.core.support.images.ImageServer;
import app.client.shared.core.support.rx.ErrorLogger;
import app.support.shared.helpers.Outlined;
import com.evsanor.pressreader.android.core.RouterFragment;
import app.theme.ArticleTheme;

/**
 * Extends CoordinatorLayout so each child fills the whole flow. Children are stacked in insertion
 * order, and most queries only look at the last child.
 */
public class NativeSmartFlow extends CoordinatorLayout implements ArticleView, com.evsanor.pressreader.android.reading.ArticleView {
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Supplies the flow views created here; onLayoutChange keeps it updated with the flow's
     * current width and height.
     */
    public FlowFactory flowFactory;
    public BlockFactory blockFactory;
    /**
     * App configuration, read for the pages-only layout, for keep-position on close and for
     * whether article details open as a separate screen.
     */
    public AppConfig settings;
    /**
     * Handed unchanged to every flow view and to the article pager, through setPdfController.
     */
    public ArticleTheme pdfController;
    /**
     * Outer listener, set with setListener. Some call sites check it for null and others call it
     * directly, so most callbacks expect it to be set before the flow is used.
     */
    public ArticleHtmlWebViewRoot.SmartFlowListener listener;
    /**
     * Set while show's fade-in runs and cleared when it ends. While either animation flag is set,
     * show and hide do nothing.
     */
    public boolean isAnimatingIn;
    /**
     * Set while hide's fade-out runs and cleared when that animation ends, or cleared at once when
     * hide is immediate.
     */
    public boolean isAnimatingOut;
    public FlowCallbacks callbacks;
    /**
     * Library issue the flow was opened for. It is set in SmartFlow mode and used for the
     * issue-text list, the article menu and choosing the service at the end of init.
     */
    public MyLibraryItem myLibraryItem;
    /** The library side of the screen that started the flow (init, setMyLibraryController). */
    public LibraryCallback myLibraryController;
    /**
     * Article currently on screen. It is set by showArticle, by setLastArticleDisplayed for the
     * top view and by the pager's bindArticle, and it is passed to onFlowHidden when hiding.
     */
    public Article currentArticle;
    /**
     * Temporary file for a camera cover photo. It is created by takeCoverPhoto, read when request
     * 10003 returns and deleted in destroy.
     */
    public Uri cameraImageUri;
    /**
     * Service that the flow's providers query. setService also copies it into flowController, so
     * the two stay in step.
     */
    public Service service;
    public FlowController flowController;
    public ArticlePager articlePager;
    public LifecycleOwner articleInteractor;
    /**
     * Search view of the first list view ever added. navigateBack clears its query when the flow
     * is not at root.
     */
    public SearchView searchView;
    /**
     * Fallback feed for the pager and for article details when no list view is in the stack;
     * nothing in this class assigns it.
     */
    public FlowAdapter defaultAdapter;
    /**
     * Long-lived flow subscriptions such as user-event listeners. openProfile clears them, and
     * destroy disposes them.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Article loads started by showHomeFeed and openArticle, kept apart so that openProfile's
     * clear leaves them running. destroy disposes them.
     */
    public CompositeDisposable pendingDisposables = new CompositeDisposable();
    public boolean isRoot = true;
    /**
     * Created with the looper of the thread that builds the view. It turns a MESSAGE_SHOW_OPINION
     * message carrying an Opinion into showOpinion; openCreateOpinion hands this handler to the
     * opinion listeners.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == OpinionSubmitListener.MESSAGE_SHOW_OPINION) {
                Object obj = msg.obj;
                if (obj instanceof Opinion) {
                    NativeSmartFlow.this.showOpinion((Opinion) obj);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Every constructor wraps the context in the light theme with a dark action bar and then runs
     * initialize, so factories and the flow controller exist before any other call.
     */
    public NativeSmartFlow(Context context) {
        super(new ContextThemeWrapper(context, R.style.Theme_Pressreader_Light_DarkActionBar));
        initialize();
    }

    /**
     * Leaves the flow for the page reader. In pages-only layout it just shows the main screen.
     * Otherwise it reports the flow hidden and finds the mode of the list the article came from.
     * For a mode other than SmartFlow it opens the article's issue in the reader with smart flow
     * on, and in SmartFlow mode or with no mode it closes the flow.
     */
    public static void openArticleInPage(NativeSmartFlow flow, Article article) {
        AppConfig config = flow.settings;
        if (config.layout.pagesOnly) {
            flow.getPageController().showMainScreen(flow.getContext());
        } else {
            // keepPosition comes from the smart-flow config, so the outer screen decides whether
            // to return to where it was.
            flow.listener.onFlowHidden(article, false, config.smartFlow.keepPosition);
            View lastChild = flow.getLastChild();
            ArticleController.ArticleMode mode;
            // When the top child is not a list, the article pager or details page is dropped first
            // so the list beneath decides the mode.
            if (!(lastChild instanceof FlowBlockListView)) {
                if (lastChild instanceof ArticleDetailsView || lastChild instanceof ArticlesView) {
                    flow.removeView(lastChild);
                }
                int index = flow.getChildCount() - 1;
                mode = null;
                int next;
                // The loop runs all the way down to index 0 and overwrites mode at each list it
                // meets. For children [CategoryView, SearchResultsView], mode ends up as the
                // CategoryView's mode, the bottom-most list's.
                for (; index >= 0; index = next) {
                    next = index - 1;
                    View childAt = flow.getChildAt(index);
                    if (childAt instanceof FlowBlockListView) {
                        mode = ((FlowBlockListView) childAt).getMode();
                    }
                }
            } else {
                mode = flow.getMode();
            }
            if (mode != ArticleController.ArticleMode.SmartFlow && mode != null) {
                // The reader request is built from the article's issue id and date, with fromFlow
                // set so the reader knows it was opened from here.
                NewspaperInfo info = NewspaperInfo.fromIssueId(article.issue.getIssueId());
                info.issueDate = article.getIssueDate();
                BaseActivity activity = (BaseActivity) PageController.getActivity(flow.getContext());
                ReaderLauncher.Request request = new ReaderLauncher.Request(info);
                request.smartFlow = true;
                request.fromFlow = true;
                NewspaperNavigator.open(activity, request, null);
            } else {
                flow.close();
            }
        }
    }

    /**
     * Static bridges through which the anonymous listeners below reach private members of the
     * flow.
     */
    public static PageController accessPageController(NativeSmartFlow flow) {
        return flow.getPageController();
    }

    public static FlowBlockListView accessLastFlowBlockListView(NativeSmartFlow flow) {
        return flow.getLastFlowBlockListView();
    }

    /**
     * Returns true and shows a long toast (length 1 is LENGTH_LONG) when there is no connection.
     * Callers skip their action when it returns true.
     */
    public static boolean showOfflineToastIfNeeded(NativeSmartFlow flow) {
        boolean offline;
        if (!AppHelpers.isOnline()) {
            Context context = flow.getContext();
            String string = ServiceLocator.instance.context.getString(R.string.error_problem_internet_connection);
            offline = true;
            Toast.makeText(context, string, 1).show();
        } else {
            offline = false;
        }
        return offline;
    }

    /**
     * Router taken from the flow's context, used for the login and account-settings screens.
     */
    private RouterFragment getDialogRouter() {
        return PageController.getRouter(getContext());
    }

    /**
     * Top of the stack, or null when the flow has no children yet.
     */
    private View getLastChild() {
        if (getChildCount() > 0) {
            return getChildAt(getChildCount() - 1);
        }
        return null;
    }

    /**
     * Scans from the top down and returns the first list view, skipping pagers, comment views and
     * other non-list children; returns null if none.
     */
    private FlowBlockListView getLastFlowBlockListView() {
        int next;
        for (int i = getChildCount() - 1; i >= 0; i = next) {
            next = i - 1;
            View child = getChildAt(i);
            if (child instanceof FlowBlockListView) {
                return (FlowBlockListView) child;
            }
        }
        return null;
    }

    private PageController getPageController() {
        return ServiceLocator.instance.getPageController();
    }

    /**
     * Same top-down search for the nearest list view, written as a countdown loop. showArticle and
     * openArticleDetails use it to find the feed an article was opened from.
     */
    private FlowBlockListView getTopFeedView() {
        int childCount = getChildCount();
        while (true) {
            int index = childCount - 1;
            if (childCount <= 0) {
                return null;
            }
            View child = getChildAt(index);
            if (child instanceof FlowBlockListView) {
                return (FlowBlockListView) child;
            }
            childCount = index;
        }
    }

    /**
     * Keeps the flow and its controller on the same library item.
     */
    private void setMyLibraryItem(MyLibraryArticle myLibraryArticle) {
        MyLibraryItem item = myLibraryItem = myLibraryArticle.item;
        flowController.libraryItem = item;
    }

    private void setService(Service service) {
        this.service = service;
        flowController.service = service;
    }

    /**
     * Only the top child is toggled, which pauses or resumes its article cache.
     */
    @Override
    public void setActive(boolean active) {
        setChildActive(getLastChild(), active);
    }

    /**
     * Pushes a category list. A provider with a topic id is shown as an interest, with a
     * collapsing header, a large title and a follow button. Any other category gets a plain
     * toolbar with its title. The adapter is attached only after the toolbar is configured.
     */
    public final void openCategory(CategoryProvider category) {
        CategoryView view = new CategoryView(this, callbacks, pdfController, flowFactory);
        addView(view);
        // A non-null topicId marks the category as a followable interest; category.topicId is
        // unboxed only in that branch.
        view.isInterest = category instanceof CategoryProvider && Boolean.valueOf(category.topicId != null);
        view.adapter = new FlowAdapter(category, view.listener, view.documentController, view.presenter, view.mode, true,
                new CategoryClickHandler(view));
        if (view.isInterest) {
            view.setupToolbar(null, null);
            AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.article_flow_appbar);
            CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.article_flow_collapsing_toolbar_layout);
            MaterialButton followButton = (MaterialButton) view.findViewById(R.id.follow_button);
            collapsingToolbarLayout.setTitle(category.title);
            // 0 is View.VISIBLE, 8 is View.GONE. The follow button is shown first and hidden again
            // below if interests are unavailable.
            followButton.setVisibility(0);
            // scroll | exit until collapsed | snap
            ((AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams()).setScrollFlags(19);
            String title = category.title;
            ViewGroup titleContainer = (ViewGroup) view.findViewById(R.id.interest_title_container);
            TextView titleView = (TextView) titleContainer.findViewById(R.id.interest_title);
            titleView.setText(title);
            titleContainer.setVisibility(0);
            InterestsManager defaultManager = InterestsManager.DEFAULT;
            // With interests available, the title moves with the app bar's offset; otherwise it
            // stays at the view's fixed title offset.
            if (InterestsManager.instance.isAvailable()) {
                appBarLayout.addOnOffsetChangedListener(new TitleOffsetListener(view, appBarLayout, titleView));
            } else {
                titleView.setTranslationX(view.titleOffset);
            }
            int topicId = category.topicId;
            if (!InterestsManager.instance.isAvailable()) {
                followButton.setVisibility(8);
            } else {
                InterestsManager manager = InterestsManager.instance;
                // The followed-topics stream updates the button on the main thread. The
                // subscription goes into the category view's own disposables, not the flow's.
                view.disposables.add(manager.observeFollowedTopics().observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new FollowStateConsumer(view, followButton, topicId, manager), Functions.ON_ERROR_MISSING,
                                Functions.EMPTY_ACTION, Functions.emptyConsumer()));
            }
        } else {
            view.setupToolbar(category.getTitle(), null);
        }
        view.recyclerView.setAdapter(view.adapter);
        // show only animates when the flow is not already visible, so pushing onto a visible flow
        // just swaps the top child.
        show();
    }

    /**
     * Comments open in a popup over the whole activity rather than as a stack child, so
     * navigateBack does not dismiss them.
     */
    @Override
    public void showComments(Article article, CommentsContext commentsContext) {
        ArticlePopupWindow popup = (ArticlePopupWindow) flowController.createPopup(article, null);
        CommentsThreadView view = new CommentsThreadView(new androidx.appcompat.view.ContextThemeWrapper(popup.context,
                R.style.Theme_Pressreader_Light_DarkActionBar), null);
        popup.setContentView(view);
        view.setListener(new CommentsPopupListener(popup));
        // On tablets the popup uses its own width and wraps its height (-2); on phones it fills
        // the screen (-1 is MATCH_PARENT).
        if (AppHelpers.isTablet()) {
            popup.setWidth(popup.getPopupWidth());
            popup.setHeight(-2);
        } else {
            popup.setWidth(-1);
            popup.setHeight(-1);
        }
        // Gravity 17 is CENTER, with no offset, anchored to the activity's content view.
        popup.showAtLocation(PageController.getActivity(popup.context).findViewById(android.R.id.content), 17, 0, 0);
        // The thread view keeps the service and the flow article's app article, loads the thread
        // and hands the result (or the error) to itself, as the article popup's comments do.
        view.load(popup.service, article.source, null);
    }

    /**
     * Reuses a bookmarks list already on top by reloading it with the new collection; otherwise it
     * pushes a new one. In both cases the view is tracked for analytics.
     */
    public final void openBookmarks(String profileId, List<Collection> collections, Collection selectedCollection) {
        View lastChild = getLastChild();
        // Bookmarks can be opened before init picks a service, so the current account's service is
        // used when none is set.
        if (service == null) {
            setService(ServiceLocator.instance.getServiceManager().getCurrentService());
        }
        if (lastChild instanceof BookmarksView) {
            ((BookmarksView) lastChild).load(service, profileId, collections, selectedCollection);
        } else {
            BookmarksView view = new BookmarksView(this, callbacks, pdfController, flowFactory);
            addView(view);
            view.load(service, profileId, collections, selectedCollection);
            show();
        }
        ServiceLocator.instance.analytics.trackBookmarks(PageController.getActivity(getContext()), selectedCollection);
    }

    /**
     * Nothing is preloaded; the returned Completable completes at once.
     */
    @Override
    public Completable preloadArticles(List<ArticleCounters> list) {
        return CompletableEmpty.INSTANCE;
    }

    /**
     * Pushes a list of articles similar to the given one, with its provider's title and no
     * subtitle (8 is View.GONE).
     */
    public void showSimilar(Article article) {
        FlowBlockListView view = new DataProviderView(this, ArticleController.ArticleMode.Similar, callbacks, pdfController, flowFactory, true);
        addView(view);
        SimilarArticlesProvider provider = new SimilarArticlesProvider(article);
        view.adapter = new FlowAdapter(provider, view.listener, view.documentController, view.presenter, view.mode, true, null);
        view.setupToolbar(provider.getTitle(), null);
        view.subtitleView.setVisibility(8);
        view.recyclerView.setAdapter(view.adapter);
        show();
    }

    /**
     * If a home feed is already on top, it only fetches a fresh feed token, and reloads the list
     * when isRefreshAll is true. Otherwise it pushes a new home feed, listens for user events and
     * may open the injected article.
     */
    public void showHomeFeed(String articleId, boolean isRefreshAll) {
        View lastChild = getLastChild();
        if (lastChild instanceof HomeFeedView) {
            HomeFeedView view = (HomeFeedView) lastChild;
            CompositeDisposable viewDisposables = view.disposables;
            Object requests = ApiRequests.INSTANCE;
            // The token request runs on the current account's service and is bound to the home
            // feed view's disposables. Its result or error goes to the home feed consumers on the
            // main thread.
            viewDisposables.add(new ApiRequest(ServiceLocator.instance.getServiceManager().getCurrentService(), "v1/homefeed/token").execute()
                    .map(TokenResponseMapper.INSTANCE).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HomeFeedTokenConsumer(view), HomeFeedErrorConsumer.INSTANCE));
            if (isRefreshAll) {
                view.reload(null);
            }
            // Reusing the view skips the event subscription and analytics, so they run once for
            // each home feed view created.
            return;
        }
        HomeFeedView view = ServiceLocator.instance.homeFeedFactory.create(this, callbacks, pdfController, flowFactory);
        addView(view);
        view.reload(articleId);
        show();
        // User events that pass HomeFeedEventFilter reach HomeFeedEventConsumer on the main thread
        // for as long as the flow's disposables live.
        disposables.add(EventBus.INSTANCE.observe(UserEvent.class).filter(HomeFeedEventFilter.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new HomeFeedEventConsumer(this)));
        // The injected article opens in the pager only when an id was given and the
        // newsfeed_expand_injected_article resource flag is true.
        if (!TextUtils.isEmpty(articleId) && getContext().getResources().getBoolean(R.bool.newsfeed_expand_injected_article)) {
            pendingDisposables.add(AppHelpers.loadArticle(service, articleId).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showArticle, Functions.ON_ERROR_MISSING));
        }
        // Tracked only when a new home feed view is pushed.
        ServiceLocator.instance.analytics.trackHomeFeed(PageController.getActivity(getContext()));
    }

    @Override
    public void showOpinion(Opinion opinion) {
        // Reuses an opinion list already on top, or pushes one. A new provider and adapter are
        // built each time, so the same view can switch opinions.
        FlowBlockListView view = (OpinionView) obtainFlowView(ArticleController.ArticleMode.Opinion);
        Service currentService = service;
        // The toolbar is made transparent and the padding removed so the opinion content reaches
        // the edges.
        view.toolbar.setBackgroundResource(R.color.transparent);
        view.recyclerView.setPadding(0, 0, 0, 0);
        OpinionDataProvider provider = new OpinionDataProvider(opinion, currentService);
        FlowAdapter adapter = view.adapter = new FlowAdapter(provider, view.listener, view.documentController, view.presenter, view.mode);
        view.recyclerView.setAdapter(adapter);
        show();
    }

    /**
     * Every child goes through here. The old top is paused first, each list's search box is wired
     * to the flow's search, and the new child is sized to fill the flow. Afterwards the outer
     * listener is told the mode.
     */
    @Override
    public void addView(View child) {
        setActive(false);
        if (child instanceof FlowBlockListView) {
            // Submitting a query in any list opens or refreshes the flow's search results. Lists
            // other than the search results then clear their own box.
            SearchView childSearchView = ((FlowBlockListView) child).getSearchView();
            childSearchView.setResetTextOnBack(true);
            childSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public void onQueryTextSubmit(String query) {
                    NativeSmartFlow.this.search(new SearchQuery(query));
                    if (!(child instanceof SearchResultsView)) {
                        childSearchView.setQuery(null, false);
                    }
                }
            });
            // Only the first list view's search view is kept, and hasSearchQuery and navigateBack
            // work through it.
            if (searchView == null) {
                searchView = childSearchView;
            }
        }
        // -1, -1 is MATCH_PARENT for both sides, so children stack fully over one another.
        child.setLayoutParams(new CoordinatorLayout.LayoutParams(-1, -1));
        super.addView(child);
        updateMode();
    }

    /**
     * With an article, it pushes an article pager scrolled to that article within the feed it came
     * from. With null and a mode other than SmartFlow, it pushes the text list of myLibraryItem's
     * issue instead. show runs first in both cases.
     */
    @Override
    public void showArticle(Article article) {
        show();
        if (article == null) {
            // The issue-text list needs myLibraryItem, whose articles are loaded from the library
            // repository and fed into the view on the main thread.
            if (getMode() != ArticleController.ArticleMode.SmartFlow) {
                MyLibraryItem item = myLibraryItem;
                IssueTextView view = new IssueTextView(this, callbacks, pdfController, flowFactory);
                addView(view);
                view.issue = item;
                view.disposables.add(ServiceLocator.instance.getMyLibraryRepository().loadArticles(item.getCid())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new IssueArticlesConsumer(view, item), ErrorLogger.INSTANCE));
                // Issue articles are read through the service named by the library item, not
                // through the flow's own service.
                Service issueService = ServiceLocator.instance.getServiceManager().getService(item.getServiceName());
                FlowAdapter adapter = view.adapter = new FlowAdapter(new IssueArticlesProvider(issueService, item.issueArticles), view.listener,
                        view.documentController, view.presenter, view.mode, true, new IssueArticleClickHandler(view, item));
                view.recyclerView.setAdapter(adapter);
                view.setupToolbar(item.getTitle(), IssueTitleClickListener.INSTANCE);
                view.tocMenuButton.setVisibility(0);
                view.tocMenuButton.setOnClickListener(TocButtonClickListener.INSTANCE);
                // The masthead image replaces the spinner text only when the file exists and
                // decodes. Any failure while decoding keeps the text and hides the image.
                if (view.mastheadView != null && view.issue.getMastheadFile().exists()) {
                    try {
                        view.mastheadView.setImageBitmap(BitmapFactory.decodeFile(view.issue.getMastheadFile().getAbsolutePath()));
                        view.mastheadView.setVisibility(0);
                        view.spinnerText.setVisibility(8);
                    } catch (Throwable e) {
                        view.mastheadView.setVisibility(8);
                        view.spinnerText.setVisibility(0);
                    }
                }
                // The issue title is the item's date formatted with the date_format_1 string in
                // the device locale.
                view.issueTitle = view.issue.formatDate(view.getResources().getString(R.string.date_format_1), Locale.getDefault());
                ArticleHtmlWebViewRoot.SmartFlowListener smartFlowListener = listener;
                if (smartFlowListener != null) {
                    smartFlowListener.onIssueTextShown();
                }
            }
            return;
        }
        // Recorded before the pager exists, so getArticle reports the new article at once.
        currentArticle = article;
        ArticlesView articlesView = new ArticlesView(getContext(), articleInteractor, articlePager, blockFactory);
        articlesView.setNewspaperMode(true);
        // Read before the pager is added, because getMode looks only at the top child, which will
        // then be the pager.
        ArticleController.ArticleMode mode = getMode();
        addView(articlesView);
        // Routes everything the pager's pages ask for back to the flow. Inside this class, calls
        // such as onClose or onShowArticleTools resolve to the listener's own methods.
        ArticleDetailsView.Listener detailsListener = new ArticleDetailsView.Listener() {
            @Override
            public void onOpenOpinion(Opinion opinion) {
                NativeSmartFlow.this.showOpinion(opinion);
            }

            @Override
            public void onOpenArticle(Article article) {
                NativeSmartFlow.this.showArticle(article);
            }

            @Override
            public void onOpenProfile(SearchQuery query) {
                NativeSmartFlow.this.showProfile(query);
            }

            @Override
            public void onOpenSection(FlowSection section) {
                NativeSmartFlow.this.callbacks.openSection(section);
            }

            @Override
            public void onShowSimilar(Article article) {
                NativeSmartFlow.this.showSimilar(article);
            }

            @Override
            public void onShowComments(Article article) {
                // Comments open in a flow popup, seeded with the article's comment count, or 0
                // when the article has no counters.
                ArticlePopup popup = NativeSmartFlow.this.flowController.createPopup(article, null);
                ArticleCounters counters = article.counters;
                int commentsCount = counters != null ? counters.comments : 0;
                ArticlePopupWindow popupWindow = (ArticlePopupWindow) popup;
                popupWindow.showComments(article, new CommentCountListener(popupWindow, commentsCount), null);
            }

            @Override
            public void onShowArticleTools(Article article, int x, int y, View view, boolean isSwipeEvent) {
                NativeSmartFlow.this.flowController.showArticleTools(article, x, y, view, isSwipeEvent, false);
            }

            @Override
            public void onCloseUp() {
                // Closing upward slides the top child up and off; onCloseDown and onClose slide it
                // down.
                NativeSmartFlow.this.navigateBack(false, false);
            }

            @Override
            public void onShare(Article article) {
                NativeSmartFlow.this.flowController.shareArticle(article);
            }

            @Override
            public void onOpenInPage(Article article) {
                NativeSmartFlow.openArticleInPage(NativeSmartFlow.this, article);
            }

            @Override
            public void onArticleRequested(Article article) {
                // Article requests and new comments are dropped, with a toast, while offline.
                if (!NativeSmartFlow.showOfflineToastIfNeeded(NativeSmartFlow.this)) {
                    NativeSmartFlow.this.listener.onArticleRequested(article);
                }
            }

            @Override
            public void onLockChanged(boolean shouldLock) {
                if (shouldLock) {
                    NativeSmartFlow.this.flowController.lock();
                } else {
                    NativeSmartFlow.this.flowController.unlock();
                }
            }

            @Override
            public void onCloseDown() {
                NativeSmartFlow.this.navigateBack(false, true);
            }

            @Override
            public void onAddComment(AddCommentViewFlow view) {
                // The comment composer is pushed as a stack child, so back and onActivityResult's
                // comment-image branch reach it as the top view.
                if (!NativeSmartFlow.showOfflineToastIfNeeded(NativeSmartFlow.this)) {
                    NativeSmartFlow.this.addView(view);
                }
            }

            @Override
            public void onClose() {
                NativeSmartFlow.this.navigateBack(false, true);
            }

            @Override
            public void onArticleDisplayed(Article article) {
            }

            // The page's own callbacks (ArticleDetailsView.Listener) go to the flow's matching
            // members: the page shows the app's article, the flow works on its flow article.
            @Override
            public void bindArticle(app.article.Article article) {
                if (article != null) {
                    NativeSmartFlow.this.currentArticle = Article.from(article);
                }
            }

            @Override
            public void onRefreshRequested() {
                NativeSmartFlow.this.refresh();
            }

            @Override
            public void onPageClicked(app.article.Article article, int x, int y, View parent) {
                // A page click opens the same article tools as a long press, as a non-swipe event.
                onShowArticleTools(Article.from(article), x, y, parent, false);
            }

            @Override
            public void onReloadArticle() {
                NativeSmartFlow.this.refresh();
            }

            @Override
            public void onDismiss() {
                onClose();
            }

            @Override
            public void onArticleUpdated(app.article.Article article) {
                NativeSmartFlow.this.refresh();
            }

            @Override
            public void onTranslationRequested() {
                // Translation is picked from the article menu, built for currentArticle and
                // anchored to the pager.
                NativeSmartFlow.this.showArticleMenu(NativeSmartFlow.this.currentArticle, articlesView);
            }

            @Override
            public void onArticleDetailsRequested(app.article.Article article) {
                NativeSmartFlow.this.openArticleDetails(Article.from(article), null, null);
            }

            @Override
            public void onHomeFeedSectionClicked(HomeFeedSection section) {
                // A home feed section becomes a FlowSection and goes to callbacks.openSection.
                onOpenSection(new FlowSection(section.type, section.key, section.name));
            }

            @Override
            public void onArticleClicked(app.article.Article article) {
                onOpenArticle(Article.from(article));
            }

            @Override
            public void onReadAloudRequested(app.article.Article article) {
                onListenRequested(article);
            }

            // Listen, read-aloud and seek requests all end in the outer listener's onListen, which
            // is null-checked here.
            @Override
            public void onListenRequested(app.article.Article article) {
                if (NativeSmartFlow.this.listener != null) {
                    NativeSmartFlow.this.listener.onListen();
                }
            }

            @Override
            public void onTranslationStateChanged(Resource<Boolean> state, app.article.Article article) {
                // The page shows the state on its own badge; the flow keeps the article it shows.
                bindArticle(article);
            }

            @Override
            public void onArticleOpenRequested(app.article.Article article) {
                onArticleRequested(Article.from(article));
            }

            @Override
            public void onSeekRequested(int seconds, app.article.Article article) {
                onListenRequested(article);
            }

            @Override
            public void onArticleReleased(app.article.Article article) {
                // The flow holds nothing of a page's article: releaseChild frees the page itself.
            }
        };
        ArticleIssue issue = article.issue;
        // The pager service comes from the article's issue item. With no issue or item, the name
        // is null and the service manager is asked for that.
        String serviceName = issue != null && issue.getItem() != null ? article.issue.getItem().getServiceName() : null;
        articlesView.setService(ServiceLocator.instance.getServiceManager().getService(serviceName));
        articlesView.setPdfDocumentController(pdfController);
        if (mode != null) {
            articlesView.setMode(mode);
        }
        articlesView.setListener(detailsListener);
        // The pager pages through the adapter of the nearest list below, or through defaultAdapter
        // when there is none, so swiping follows the feed the article was picked from.
        FlowBlockListView topFeedView = getTopFeedView();
        FlowAdapter adapter;
        if (topFeedView != null) {
            adapter = topFeedView.adapter;
        } else {
            adapter = defaultAdapter;
        }
        articlesView.setArticle(article);
        articlePager.setFeedAdapter(adapter);
        // The pager starts at the article's index in that adapter.
        int position = adapter.getPosition(article);
        articlesView.pager.scrollToPosition(position);
    }

    @Override
    public void showProfile(SearchQuery query) {
        // Profile and bookmark ids come from the query's params, missing keys giving what
        // optString returns. A null query opens the user's own profile.
        openProfile(query != null ? query.params.optString("profileId") : null, query != null ? query.params.optString("bookmarkId") : null);
    }

    /**
     * Releases every child from the top down, ends all subscriptions, destroys the controller and
     * deletes a pending camera photo. The flow should not be reused afterwards.
     */
    @Override
    public void destroy() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            releaseChild(getChildAt(i));
        }
        disposables.dispose();
        pendingDisposables.dispose();
        flowController.destroy();
        // The photo file is deleted even if it was already used as an avatar.
        if (cameraImageUri != null) {
            new File(cameraImageUri.getPath()).delete();
        }
    }

    @Override
    public void handleBack() {
        navigateBack(true, true);
    }

    /**
     * Stops the top list's article cache before fading the flow out, without keeping the position.
     */
    @Override
    public void close() {
        View lastChild = getLastChild();
        if (lastChild instanceof FlowBlockListView) {
            ((FlowBlockListView) lastChild).articleCache.stop();
        }
        hide(false, false);
    }

    /**
     * Hides the keyboard, then fades out over 100 ms unless immediate. A call made while any show
     * or hide animation runs does nothing beyond hiding the keyboard.
     */
    @Override
    public void hide(boolean immediate, boolean keepPosition) {
        // The focused view's window token lets InputMethodManager close the soft keyboard.
        View currentFocus = PageController.getActivity(getContext()).getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) getContext().getSystemService("input_method"))
                    .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        if (!isAnimatingOut && !isAnimatingIn) {
            isAnimatingOut = true;
            ArticleHtmlWebViewRoot.SmartFlowListener smartFlowListener = listener;
            if (smartFlowListener != null) {
                // onFlowHidden is sent before the fade starts, carrying the current article and
                // the keepPosition flag.
                smartFlowListener.onFlowHidden(currentArticle, immediate, keepPosition);
            }
            if (!immediate) {
                AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
                animation.setDuration(100L);
                animation.setInterpolator(new LinearInterpolator());
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        NativeSmartFlow flow = NativeSmartFlow.this;
                        flow.isAnimatingOut = false;
                        // GONE is set only when the fade ends, followed by onVisibilityChanged.
                        flow.setVisibility(8);
                        ArticleHtmlWebViewRoot.SmartFlowListener flowListener = NativeSmartFlow.this.listener;
                        if (flowListener != null) {
                            flowListener.onVisibilityChanged();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                clearAnimation();
                startAnimation(animation);
            } else {
                // With immediate, the flag is cleared at once and no visibility change is made
                // here.
                isAnimatingOut = false;
            }
        }
    }

    @Override
    public Article getArticle() {
        return currentArticle;
    }

    /**
     * Mode of the nearest list in the stack, even when a pager or composer is above it; null if
     * there is no list.
     */
    public ArticleController.ArticleMode getLastFlowBlockMode() {
        FlowBlockListView lastFlowBlockListView = getLastFlowBlockListView();
        if (lastFlowBlockListView != null) {
            return lastFlowBlockListView.getMode();
        }
        return null;
    }

    /**
     * Mode of the top child only, null when the top is not a list. updateMode, obtainFlowView and
     * showArticle depend on this narrower rule.
     */
    @Override
    public ArticleController.ArticleMode getMode() {
        View lastChild = getLastChild();
        if (lastChild instanceof FlowBlockListView) {
            return ((FlowBlockListView) lastChild).getMode();
        }
        return null;
    }

    /**
     * Builds the article menu. When the visible page shows a translation, the menu also offers a
     * way back to the article's own language. A choice goes to translateArticle.
     */
    @Override
    public void showArticleMenu(Article article, View view) {
        View lastChild = getLastChild();
        // For the pager, the page currently shown is what counts.
        if (lastChild instanceof ArticlesView) {
            lastChild = ((ArticlesView) lastChild).getCurrentView();
        }
        TranslationLanguage originalLanguage;
        if (lastChild instanceof TranslatableView && article != null) {
            TranslatableView translatableView = (TranslatableView) lastChild;
            String language = article.language;
            // The original-language entry appears only when a translation is active and differs
            // from the article's language. For an article in "fr" shown in "en", it reads as
            // Locale("fr")'s display name plus the show_original string in brackets.
            if (translatableView.getTranslatedLanguageIso() != null && !translatableView.getTranslatedLanguageIso().equals(language)) {
                Locale locale = new Locale(language);
                originalLanguage = new TranslationLanguage(language,
                        locale.getDisplayName() + String.format(" (%s)", getContext().getString(R.string.show_original)),
                        new String[0]);
            } else {
                originalLanguage = null;
            }
        } else {
            originalLanguage = null;
        }
        ArticleMenuPopup popup = new ArticleMenuPopup(getContext(), originalLanguage);
        popup.article = article;
        popup.mode = getMode();
        popup.libraryItem = myLibraryItem;
        // The chosen language goes to translateArticle with the same article.
        popup.languageListener = selected -> translateArticle(article, selected);
        popup.show();
    }

    /**
     * Returns the top list when it already has the requested mode, so repeated searches or
     * opinions reuse one view. Otherwise only the search and opinion modes build a new view, which
     * is pushed.
     */
    public final <T extends FlowBlockListView> T obtainFlowView(ArticleController.ArticleMode mode) {
        View lastChild = getLastChild();
        FlowBlockListView view;
        if (lastChild instanceof FlowBlockListView) {
            view = (FlowBlockListView) lastChild;
            if (view.getMode() == mode) {
                return (T) view;
            }
        }
        // Ordinal 1 is the search mode, 5 the opinion mode.
        int ordinal = mode.ordinal();
        view = ordinal != 1 ? ordinal != 5 ? null : new OpinionView(this, callbacks, pdfController, flowFactory)
                : new SearchResultsView(this, callbacks, pdfController, flowFactory);
        addView(view);
        return (T) view;
    }

    /**
     * Back can pop a child only while more than one is stacked.
     */
    @Override
    public boolean canGoBack() {
        return getChildCount() > 1;
    }

    /**
     * Pushes a profile list. An empty id means the user's own profile, which gets a settings
     * action. The profile counts as the user's own when the id is empty or equals the service's
     * userInfo profileId. service must be set, because its userInfo is read.
     */
    public final void addProfileView(String profileId, String bookmarkId) {
        ProfileView view = new ProfileView(this, callbacks, pdfController, flowFactory);
        addView(view);
        Service currentService = service;
        boolean empty = TextUtils.isEmpty(profileId);
        if (empty) {
            view.addToolbarAction(R.drawable.ic_settings_black_24dp, false, false, new ProfileSettingsClickListener(view));
        }
        UserInfo userInfo = currentService.userInfo;
        boolean ownProfile;
        // For example, with userInfo.profileId "abc", the id "abc" gives ownProfile true, "xyz"
        // gives false, and a null userInfo with any non-empty id gives false.
        if (!empty && (userInfo == null || !profileId.equals(userInfo.profileId))) {
            ownProfile = false;
        } else {
            ownProfile = true;
        }
        view.isOwnProfile = ownProfile;
        // The edit button is visible only on the user's own profile.
        view.editButton.setVisibility(ownProfile ? 0 : 8);
        view.toolbar.setBackgroundResource(R.color.transparent);
        view.recyclerView.setPadding(0, 0, 0, 0);
        ProfileDataProvider provider = new ProfileDataProvider(currentService, profileId, bookmarkId);
        FlowAdapter adapter = view.adapter = new FlowAdapter(provider, view.listener, view.documentController, view.presenter, view.mode);
        view.recyclerView.setAdapter(adapter);
        view.contentContainer.setVisibility(0);
        show();
        // Called again after the adapter exists, since addView's updateMode ran before the
        // provider was set and could not yet match the own profile.
        updateMode();
    }

    /**
     * The popup is stored as the controller's current popup before its options are shown.
     */
    @Override
    public void showArticleOptions(Article article) {
        FlowController controller = flowController;
        ((ArticlePopupWindow) (controller.currentPopup = controller.createPopup(article, null))).showOptions(article, null);
    }

    /**
     * Opens login with request code 20004 and the command stored as back_command. onActivityResult
     * reads that command back for 0 (account settings) or 1 (create opinion).
     */
    public final void requestLogin(int command) {
        Bundle arguments = new Bundle();
        arguments.putInt("back_command", command);
        getPageController().showLogin(getDialogRouter(), arguments, 20004);
    }

    /**
     * The id is ignored: the user's own profile is always opened, through the null profile id.
     */
    @Override
    public void openOwnProfile(String profileId) {
        openProfile(null, null);
    }

    /**
     * Shared by all constructors. It pulls the flow and block factories and the config from the
     * app component, tracks size changes and creates the flow controller with a listener bound to
     * this flow.
     */
    public final void initialize() {
        setContentDescription(getContext().getString(R.string.smartflow_desc));
        AppComponent appComponent = (AppComponent) ServiceLocator.instance.component;
        flowFactory = appComponent.flowFactoryProvider.get();
        blockFactory = Modules.provideBlockFactory(appComponent.module);
        settings = appComponent.configProvider.get();
        addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a real change of width or height counts, and only positive sizes are passed
                // on. Rotating from 1080x1920 to 1920x1080 calls updateSize(context, 1920, 1080).
                if (top - bottom != oldTop - oldBottom || left - right != oldLeft - oldRight) {
                    int width = right - left;
                    if (width > 0) {
                        int height = bottom - top;
                        if (height > 0) {
                            NativeSmartFlow flow = NativeSmartFlow.this;
                            flow.flowFactory.updateSize(flow.getContext(), width, height);
                        }
                    }
                }
            }
        });
        (flowController = new FlowController(getContext())).listener = new FlowController.Listener() {
            // The flow controller's listener routes popup and menu actions back into the stack.
            // Its unqualified getMode resolves to its own override, which uses the nearest list's
            // mode.
            @Override
            public void onOpenOpinion(Opinion opinion) {
                NativeSmartFlow.this.showOpinion(opinion);
            }

            @Override
            public Object getCurrentProvider() {
                // Provider of the nearest list, or null when the stack holds no list.
                FlowBlockListView lastFlowBlockListView = NativeSmartFlow.accessLastFlowBlockListView(NativeSmartFlow.this);
                if (lastFlowBlockListView != null) {
                    return lastFlowBlockListView.adapter.provider;
                }
                return null;
            }

            @Override
            public void onOpenProfile(SearchQuery query) {
                NativeSmartFlow.this.showProfile(query);
            }

            @Override
            public void onOpenInPage(Article article) {
                NativeSmartFlow.openArticleInPage(NativeSmartFlow.this, article);
            }

            @Override
            public void onSearch(SearchQuery query) {
                NativeSmartFlow.this.search(query);
            }

            @Override
            public void onShowMenu(Article article, View view) {
                NativeSmartFlow.this.showArticleMenu(article, view);
            }

            @Override
            public void onCloseArticle(Article article) {
                // The outer listener always hears that the article closed, keeping its position.
                // The flow closes only when the nearest list is in SmartFlow mode.
                NativeSmartFlow.this.listener.onFlowHidden(article, false, true);
                if (getMode() == ArticleController.ArticleMode.SmartFlow) {
                    NativeSmartFlow.this.close();
                }
            }

            @Override
            public ArticleController.ArticleMode getMode() {
                return NativeSmartFlow.this.getLastFlowBlockMode();
            }

            @Override
            public void onArticleUpdated(String id, int pageIndex) {
                // Every list in the stack is redrawn and every details page rebound with its own
                // current data; the id and page index are not used to narrow this.
                for (int i = 0; i < NativeSmartFlow.this.getChildCount(); i++) {
                    View child = NativeSmartFlow.this.getChildAt(i);
                    if (child instanceof FlowBlockListView) {
                        ((FlowBlockListView) child).recyclerView.getAdapter().notifyDataSetChanged();
                    } else if (child instanceof ArticleDetailsView) {
                        ArticleDetailsView detailsView = (ArticleDetailsView) child;
                        detailsView.bind(detailsView.getArticle(), detailsView.articleBlock, detailsView.issue, detailsView.getService(),
                                detailsView.getTranslation(), detailsView.fromFlow);
                    }
                }
            }
        };
    }

    /**
     * The text scale runs from -3 to 3. At -3 nothing happens; from 0 it stores -1 and posts
     * TextScaleChanged so listening views relayout.
     */
    public void decreaseTextSize() {
        UserSettings userSettings = Outlined.userSettings(ServiceLocator.instance, "ServiceLocator.getInstance()", "userSettings");
        int scale = userSettings.getTextScale();
        if (scale > -3) {
            scale--;
            Outlined.putInt(userSettings.preferences, "text_view_scale_native", scale);
            EventBus bus = EventBus.INSTANCE;
            FlowEvents.TextScaleChanged event = new FlowEvents.TextScaleChanged();
            // The event goes straight onto the bus subject, so subscribers get it right after the
            // value is stored.
            bus.subject.onNext(event);
        }
    }

    @Override
    public void refresh() {
        refresh(null);
    }

    @Override
    public void goBack() {
        handleBack();
    }

    /**
     * Loads the article with this id on the current service and shows it, as an injected home
     * feed article is opened.
     */
    @Override
    public void openArticle(String articleGuid) {
        // Held in pendingDisposables, so openProfile's clear of the main disposables does not stop
        // the load.
        pendingDisposables.add(AppHelpers.loadArticle(service, articleGuid).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showArticle, Functions.ON_ERROR_MISSING));
    }

    /**
     * Only the top list is redrawn from its existing data. The topic id is not used, and a top
     * child that is not a list is left alone.
     */
    @Override
    public void refresh(String topicId) {
        View lastChild = getLastChild();
        if (lastChild instanceof FlowBlockListView) {
            ((FlowBlockListView) lastChild).adapter.notifyDataSetChanged();
        }
    }

    /**
     * Frees what a child holds when it leaves the stack: lists destroy themselves, and details
     * pages drop their subscriptions, media, gallery, image requests and player. Other children
     * need nothing. removeView and destroy call it.
     */
    public final void releaseChild(View childView) {
        if (childView instanceof FlowBlockListView) {
            ((FlowBlockListView) childView).destroy();
        } else if (childView instanceof ArticleDetailsView) {
            ArticleDetailsView detailsView = (ArticleDetailsView) childView;
            detailsView.disposables.clear();
            detailsView.imageDisposables.clear();
            detailsView.commentsDisposables.clear();
            detailsView.translationDisposables.clear();
            ArticleGallery gallery = detailsView.gallery;
            if (gallery != null) {
                gallery.disposables.clear();
            }
            detailsView.mediaController.release();
            detailsView.contentRenderer.disposables.clear();
            List<ImageView> imageViews = detailsView.imageViews;
            if (imageViews != null) {
                // Pending image loads for the page's image views are cancelled so they do not land
                // on a released view.
                for (ImageView imageView : imageViews) {
                    ImageLoader.instance.cancel(detailsView.getContext(), imageView);
                }
            }
            PlayerController player = detailsView.player;
            if (player != null) {
                player.release();
            }
        }
    }

    /**
     * Slides the view down by the flow's height over 350 ms, accelerating. When the slide ends the
     * view is removed through removeView, which also releases it.
     */
    public final void animateOutDown(View v) {
        ObjectAnimator.ofFloat(v, "alpha", new float[]{1.0F, 0.0F}).setDuration(350L)
                .setInterpolator(new LinearInterpolator());
        ObjectAnimator outAppearAnimator = ObjectAnimator.ofFloat(v, "translationY", new float[]{0.0F, getHeight()});
        outAppearAnimator.setDuration(350L).setInterpolator(new AccelerateInterpolator());
        outAppearAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                NativeSmartFlow.this.removeView(v);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        AnimatorSet as = new AnimatorSet();
        as.play(outAppearAnimator);
        as.start();
    }

    /**
     * Pops the top child with a slide, down when fromTop and up otherwise, unless a comment
     * composer consumes back. With one child at root it slides it away and tells the listener to
     * close. When not at root, back only clears the search query.
     */
    public final void navigateBack(boolean animate, boolean fromTop) {
        View v = getLastChild();
        // True whenever more than one child is stacked.
        boolean horizontallyCollapsed = getChildCount() > 1;
        if (horizontallyCollapsed) {
            // A comment composer gets first refusal only for an animated back, such as the system
            // back from handleBack. If it handles the back itself, nothing is popped.
            if (!animate || !(v instanceof AddCommentViewFlow) || !((AddCommentViewFlow) v).commentView.handleBack()) {
                if (fromTop) {
                    animateOutDown(v);
                } else {
                    animateOutUp(v);
                }
                // The slide removes the view only when it ends, so the child below is still at
                // index count-2 and its cache is resumed right away.
                setChildActive(v, false);
                setChildActive(getChildAt(getChildCount() - 2), true);
            }
        } else if (this.isRoot) {
            // Only a single child is slid away. An empty flow just reports onClose.
            if (getChildCount() == 1) {
                if (fromTop) {
                    animateOutDown(v);
                } else {
                    animateOutUp(v);
                }
            }
            ArticleHtmlWebViewRoot.SmartFlowListener smartFlowListener = this.listener;
            if (smartFlowListener != null) {
                smartFlowListener.onClose();
            }
        } else if (hasSearchQuery()) {
            // Clearing the shared search view's query is all a non-root flow does on back with one
            // child.
            this.searchView.setQuery(null, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // An open popup sees every result first, before the flow's own handling.
        ArticlePopup popup = flowController.activePopup;
        if (popup != null) {
            popup.onActivityResult(requestCode, resultCode, intent);
        }
        // 30001: comment image, 10002: picked cover image, 10003: camera cover image, 20004: login result
        if (requestCode == 30001 && intent != null && intent.getData() != null && getChildCount() > 1) {
            // The composer is looked up inside the top child, and the request needs more than one
            // child. The picked image is uploaded as a comment attachment.
            View view = getChildAt(getChildCount() - 1).findViewById(R.id.add_comment_view);
            if (view != null && view instanceof AddCommentView) {
                ((AddCommentView) view).uploadAttachment(intent.getData());
            }
        } else if (requestCode == 10002 && intent != null && intent.getData() != null) {
            // A picked image becomes the profile avatar only if a profile is still on top.
            View lastChild = getLastChild();
            if (lastChild != null && lastChild instanceof ProfileView) {
                ((ProfileView) lastChild).setAvatar(intent.getData());
            }
        } else if (requestCode == 10003 && resultCode == -1) {
            View lastChild = getLastChild();
            if (lastChild != null && lastChild instanceof ProfileView) {
                // The camera writes to cameraImageUri, set by takeCoverPhoto. An empty file means
                // the photo is not there yet.
                File imageFile = new File(cameraImageUri.getPath());
                if (imageFile.length() > 0L) {
                    ((ProfileView) lastChild).setAvatar(cameraImageUri);
                } else {
                    // The camera may still be writing the file; poll until it can be decoded.
                    new CountDownTimer(7000L, 1000L) {
                        // A tick runs at start and then each second for 7 seconds, about seven
                        // tries. The first tick that decodes the photo sets the avatar and cancels
                        // the timer. If none decodes, onFinish leaves the avatar as it was.
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (BitmapFactory.decodeFile(imageFile.getAbsolutePath()) != null) {
                                ((ProfileView) lastChild).setAvatar(NativeSmartFlow.this.cameraImageUri);
                                cancel();
                            }
                        }

                        @Override
                        public void onFinish() {
                        }
                    }.start();
                }
            }
        } else if (resultCode == -1 && requestCode == 20004 && intent != null && getLastChild() instanceof FlowBlockListView) {
            // A missing back_command gives -1 and is ignored. 1 reopens the opinion composer, 0
            // opens account settings, and other values do nothing.
            int command = intent.getIntExtra("back_command", -1);
            if (command != 0) {
                if (command == 1) {
                    openCreateOpinion();
                }
            } else {
                // Command 0 while still anonymous or without a service asks for login again with
                // the same command.
                Service currentService = service;
                if (currentService != null && !currentService.isAnonymous()) {
                    getPageController().showAccountSettings(getDialogRouter(), null);
                } else {
                    requestLogin(0);
                }
            }
        }
    }

    /**
     * Like animateOutDown, but it moves the view up by the flow's height and fades it out together
     * with the slide, then removes it.
     */
    public final void animateOutUp(View v) {
        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(v, "alpha", new float[]{1.0F, 0.0F});
        alphaOut.setDuration(350L).setInterpolator(new LinearInterpolator());
        ObjectAnimator outAppearAnimator = ObjectAnimator.ofFloat(v, "translationY", new float[]{0.0F, -getHeight()});
        outAppearAnimator.setDuration(350L).setInterpolator(new AccelerateInterpolator());
        outAppearAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                NativeSmartFlow.this.removeView(v);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        AnimatorSet as = new AnimatorSet();
        as.play(outAppearAnimator).with(alphaOut);
        as.start();
    }

    /**
     * True only when the shared search view exists and holds text.
     */
    public boolean hasSearchQuery() {
        SearchView view = searchView;
        return view != null && !TextUtils.isEmpty(view.getQuery());
    }

    /**
     * Mirror of decreaseTextSize: below 3 the scale is raised by one, stored and announced; at 3
     * nothing happens.
     */
    public void increaseTextSize() {
        UserSettings userSettings = Outlined.userSettings(ServiceLocator.instance, "ServiceLocator.getInstance()", "userSettings");
        int scale = userSettings.getTextScale();
        if (scale < 3) {
            scale++;
            Outlined.putInt(userSettings.preferences, "text_view_scale_native", scale);
            EventBus bus = EventBus.INSTANCE;
            FlowEvents.TextScaleChanged event = new FlowEvents.TextScaleChanged();
            bus.subject.onNext(event);
        }
    }

    /**
     * Removal, release and mode update happen in this order, so updateMode sees the stack without
     * the view.
     */
    @Override
    public void removeView(View view) {
        super.removeView(view);
        releaseChild(view);
        updateMode();
    }

    @Override
    public void openProfile(String profileId, String bookmarkId) {
        // While offline, opening someone else's profile does nothing. The user's own profile,
        // given as null or as the current service's own id, still opens.
        if (!AppHelpers.isOnline() && profileId != null
                && !profileId.equals(ServiceLocator.instance.getServiceManager().getCurrentService().getProfileId())) {
            return;
        }
        // This clear disposes every subscription in disposables, including the home feed's event
        // listener, before a new one is added.
        disposables.clear();
        // Profile-event listening is set up only for the user's own profile, signalled by a null
        // id.
        if (profileId == null) {
            disposables.add(EventBus.INSTANCE.observe(UserEvent.class).filter(ProfileEventFilter.INSTANCE)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ProfileEventConsumer(this, profileId, bookmarkId)));
        }
        View lastChild = getLastChild();
        // If the top profile already shows this profile, nothing new is pushed. The top profile
        // view must have a ProfileDataProvider for the cast to hold.
        if (lastChild instanceof ProfileView && ((ProfileDataProvider) ((ProfileView) lastChild).adapter.provider).matchesProfile(profileId)) {
            return;
        }
        addProfileView(profileId, bookmarkId);
    }

    /**
     * Applies a chosen language to the visible page. From a list, an article opens in details with
     * that translation; otherwise the page translates itself in place. Views that are not
     * translatable ignore the call.
     */
    public void translateArticle(Article article, TranslationLanguage language) {
        View lastChild = getLastChild();
        if (lastChild instanceof ArticlesView) {
            lastChild = ((ArticlesView) lastChild).getCurrentView();
        }
        if (lastChild instanceof TranslatableView) {
            if (article != null && lastChild instanceof FlowBlockListView) {
                openArticleDetails(article, article.block, language);
            } else {
                ((TranslatableView) lastChild).translate(language);
            }
        }
    }

    @Override
    public void setListener(ArticleHtmlWebViewRoot.SmartFlowListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPdfController(ArticleTheme pdfController) {
        this.pdfController = pdfController;
    }

    @Override
    public void syncIssueText(boolean isNext) {
        // Only an issue-text list on top reacts, and it scrolls with no article index; isNext is
        // not used.
        View lastChild = getLastChild();
        if (lastChild instanceof IssueTextView) {
            ((IssueTextView) lastChild).scrollToArticleIndex(null);
        }
    }

    /**
     * Reports the mode of the nearest bookmarks, home feed or own-profile list, searching from the
     * top. Other lists are skipped, and nothing is reported if none matches or no listener is set.
     */
    public final void updateMode() {
        if (listener == null) {
            return;
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof FlowBlockListView) {
                if (child instanceof BookmarksView) {
                    listener.onModeChanged(((BookmarksView) child).getMode());
                    return;
                }
                if (child instanceof HomeFeedView) {
                    listener.onModeChanged(((HomeFeedView) child).getMode());
                    return;
                }
                if (child instanceof ProfileView) {
                    FlowAdapter adapter = ((ProfileView) child).adapter;
                    if (adapter != null) {
                        DataProvider provider = adapter.provider;
                        // A profile counts only when its provider matches the null id, which marks
                        // the user's own profile.
                        if (provider != null && ((ProfileDataProvider) provider).matchesProfile(null)) {
                            listener.onModeChanged(ArticleController.ArticleMode.Profile);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * With a signed-in service, it pushes the opinion composer, whose submit and back listeners
     * share this flow's handler. Otherwise it asks for login with command 1, which reopens the
     * composer when onActivityResult sees it.
     */
    public final void openCreateOpinion() {
        Service currentService = service;
        if (currentService != null && !currentService.isAnonymous()) {
            CreateOpinionView view = new CreateOpinionView(getContext());
            Handler opinionHandler = this.handler;
            AddOpinionView addOpinionView = (AddOpinionView) view.findViewById(R.id.add_opinion_view);
            addOpinionView.listener = new OpinionSubmitListener(view, opinionHandler, this);
            addOpinionView.init();
            view.findViewById(R.id.dialog_back).setOnClickListener(new OpinionBackClickListener(view, this, opinionHandler));
            view.findViewById(R.id.create_opinion).setOnClickListener(new OpinionCreateClickListener(view, addOpinionView));
            addView(view);
        } else {
            requestLogin(1);
        }
    }

    /**
     * When article details are enabled, it opens them as a separate screen with the nearest feed's
     * provider so paging follows that feed. Otherwise it shows the article in the flow's own
     * pager.
     */
    public final void openArticleDetails(Article article, ArticleBlock articleBlock, TranslationLanguage defaultTranslateLang) {
        if (settings.smartFlow.articleDetailsEnabled) {
            FlowBlockListView topFeedView = getTopFeedView();
            DataProvider provider;
            // Provider order: the nearest list's, then defaultAdapter's, then a newly built
            // read-later collection.
            if (topFeedView != null) {
                provider = topFeedView.adapter.provider;
            } else {
                FlowAdapter adapter = this.defaultAdapter;
                if (adapter != null) {
                    provider = adapter.provider;
                } else {
                    // Fall back to the "read later" collection of the current user.
                    Service currentService = ServiceLocator.instance.getServiceManager().getCurrentService();
                    Service userService = ServiceLocator.instance.getServiceManager().getCurrentService();
                    String profileId;
                    if (userService != null) {
                        profileId = userService.getProfileId();
                    } else {
                        profileId = null;
                    }
                    Context appContext = ServiceLocator.instance.context;
                    CollectionHeader header = new CollectionHeader(appContext);
                    header.enabled = true;
                    Collection collection = new Collection();
                    collection.key = "readlater";
                    collection.title = "Read later";
                    collection.position = 1;
                    // The read-later provider is wrapped in a paged provider keyed by the profile
                    // id, and the collection header is added as its first block.
                    CollectionProvider collectionProvider = new CollectionProvider(currentService, profileId, collection, true, true);
                    String key = Outlined.concat("collection_", profileId);
                    provider = new PagedProvider<>(collectionProvider, key);
                    provider.blocks.add(header);
                }
            }
            ServiceLocator.instance.getPageController().openArticleDetails(PageController.getRouter(getContext()), article, articleBlock,
                    provider, pdfController, defaultTranslateLang, ArticleDetailsCallback.INSTANCE);
        } else {
            showArticle(article);
        }
    }

    /**
     * Shows results for the query, reusing a search list already on top. The query text goes into
     * the box, a fresh provider and adapter replace the old ones, and the search is tracked as a
     * ForYou search when an activity is found.
     */
    @Override
    public void search(SearchQuery query) {
        SearchResultsView view = (SearchResultsView) obtainFlowView(ArticleController.ArticleMode.Search);
        Service currentService = service;
        view.searchView.setQuery(query.getText(), false);
        FlowAdapter adapter = view.adapter = new FlowAdapter(new SearchResultsProvider(currentService, query), view.listener,
                view.documentController, view.presenter, view.mode, true, null);
        view.recyclerView.setAdapter(adapter);
        view.setupToolbar(view.getContext().getString(R.string.search_results), null);
        // The search box stays expanded on the results screen.
        view.searchView.setIconifiedByDefault(false);
        show();
        Activity activity = PageController.getActivity(getContext());
        if (activity != null) {
            ServiceLocator.instance.analytics.trackSearch(activity, query.getText(), FeedSource.ForYou);
        }
    }

    /**
     * Active lists resume their article cache and inactive ones pause it. Pagers and non-list
     * children are left alone.
     */
    public final void setChildActive(View view, boolean active) {
        if (!(view instanceof ArticlesView) && view instanceof FlowBlockListView) {
            ArticleCache articleCache = ((FlowBlockListView) view).articleCache;
            if (active) {
                articleCache.resume();
            } else {
                articleCache.pause();
            }
        }
    }

    /**
     * Only the top view may change currentArticle, so a list scrolling under the pager cannot
     * replace the article being read. An issue-text list on top also moves to that article's page.
     */
    public void setLastArticleDisplayed(View view, Article article) {
        View lastChild = getLastChild();
        if (lastChild == view) {
            currentArticle = article;
        }
        if (lastChild instanceof IssueTextView) {
            ((IssueTextView) lastChild).setCurrentPage(article, true);
        }
    }

    /**
     * The form the older screens call: a section type picks the mode of the same name, and the
     * flow starts with an article pager of its own.
     */
    @Override
    public void init(com.evsanor.pressreader.android.reading.smartflow.SmartFlowSection.SectionType type, ViewGroup root,
                     LibraryCallback myLibraryController, LifecycleOwner articleInteractor) {
        // The older screens start the flow from a list, with no library issue of their own.
        this.myLibraryController = myLibraryController;
        // The section type's name must match an ArticleMode constant, or Enum.valueOf throws
        // IllegalArgumentException. A fresh ArticlePager is created for this flow.
        init(ArticleController.ArticleMode.valueOf(type.name()), root, new MyLibraryArticle(null), articleInteractor, new ArticlePager());
    }

    @Override
    public void setMyLibraryController(LibraryCallback myLibraryController) {
        this.myLibraryController = myLibraryController;
    }

    /** Opens a profile's own page (no bookmark collection picked). */
    @Override
    public void openProfile(String profileId) {
        openProfile(profileId, null);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        resume();
    }

    /**
     * Sets up the flow for a start mode. It stores the pager and interactor and builds the
     * callbacks the flow views use. SmartFlow stores the library item, TopNews opens the home feed
     * and Bookmarks opens the default collection. Other modes open nothing.
     */
    @Override
    public void init(ArticleController.ArticleMode mode, ViewGroup root, MyLibraryArticle myLibraryArticle, LifecycleOwner articleInteractor2,
                     ArticlePager articlePager2) {
        articlePager = articlePager2;
        articleInteractor = articleInteractor2;
        // Callbacks shared by every flow view created here. Each one forwards to a flow method,
        // the flow controller or the outer listener.
        callbacks = new FlowCallbacks() {
            @Override
            public void openOpinion(Opinion opinion) {
                NativeSmartFlow.this.showOpinion(opinion);
            }

            @Override
            public void openMyLibrary() {
                NativeSmartFlow.accessPageController(NativeSmartFlow.this).showMainScreen(NativeSmartFlow.this.getContext());
            }

            @Override
            public void showArticleTools(Article article, View thumbnail) {
                NativeSmartFlow.this.flowController.showArticleTools(article, 0, 0, thumbnail, false, false);
            }

            @Override
            public void openSection(FlowSection section) {
                // Section types: 0 top news, 4 readers' choice, 6 category, 7 bookmarks topic.
                int type = section.type;
                // Section types other than those four are ignored.
                if (type != 0) {
                    if (type != 4) {
                        if (type != 6) {
                            if (type == 7) {
                                // The id is split on underscores and its second piece is parsed as
                                // the topic; an id such as x_42 gives topic 42.
                                String[] ids = section.id.split("_");
                                TopicBookmarksProvider provider = new TopicBookmarksProvider(NativeSmartFlow.this.service,
                                        new TopicFilter(Long.parseLong(ids[1]), section.name));
                                NativeSmartFlow flow;
                                FlowBlockListView view = new BookmarksView(flow = NativeSmartFlow.this, flow.callbacks, flow.pdfController,
                                        flow.flowFactory);
                                NativeSmartFlow.this.addView(view);
                                view.adapter = new FlowAdapter(provider, view.listener, view.documentController, view.presenter, view.mode);
                                view.setupToolbar(provider.getTitle(), null);
                                view.recyclerView.setAdapter(view.adapter);
                                NativeSmartFlow.this.show();
                            }
                        } else {
                            NativeSmartFlow flow = NativeSmartFlow.this;
                            flow.openCategory(new CategoryProvider(flow.service, section, section.id));
                        }
                    } else {
                        NativeSmartFlow flow = NativeSmartFlow.this;
                        flow.openCategory(new CategoryProvider(flow.service, section, "readerschoice"));
                    }
                } else {
                    NativeSmartFlow flow = NativeSmartFlow.this;
                    flow.openCategory(new CategoryProvider(flow.service, section, "topnews"));
                }
            }

            @Override
            public void openSimilar(Article article) {
                NativeSmartFlow.this.showSimilar(article);
            }

            @Override
            public void openTrend(String trend) {
                // The trend screen's intent from the page controller is started with the trend as
                // an extra.
                NativeSmartFlow.this.getContext()
                        .startActivity(NativeSmartFlow.accessPageController(NativeSmartFlow.this).getTrendIntent().putExtra("trend", trend));
            }

            @Override
            public void showMenu() {
                NativeSmartFlow.this.listener.onShowMenu();
            }

            @Override
            public void openProfile(String profileId) {
                NativeSmartFlow.this.openProfile(profileId, null);
            }

            @Override
            public void close() {
                NativeSmartFlow.this.navigateBack(true, true);
            }

            @Override
            public void openBookmarks(String profileId, List<Collection> collections, Collection selectedCollection) {
                NativeSmartFlow flow = NativeSmartFlow.this;
                flow.openBookmarks(profileId, collections, selectedCollection);
            }

            @Override
            public void showComments(Article article, CommentsContext commentsContext) {
                // Comments go to the outer listener unless offline.
                if (!NativeSmartFlow.showOfflineToastIfNeeded(NativeSmartFlow.this)) {
                    NativeSmartFlow.this.listener.onShowComments(article, commentsContext);
                }
            }

            @Override
            public void createOpinion() {
                NativeSmartFlow flow = NativeSmartFlow.this;
                flow.openCreateOpinion();
            }

            @Override
            public void showArticleOptions(Article article, String trend) {
                FlowController controller = NativeSmartFlow.this.flowController;
                ((ArticlePopupWindow) (controller.currentPopup = controller.createPopup(article, null))).showOptions(article, trend);
            }

            @Override
            public void showTextSettings() {
                NativeSmartFlow.this.listener.onShowTextSettings();
            }

            // Creates a temporary cover jpg and starts the camera writing into it, with request
            // code 10003. If the file cannot be created, it logs and stops.
            @Override
            public void takeCoverPhoto() {
                NativeSmartFlow flow = NativeSmartFlow.this;
                // Cleared first, so a failed attempt leaves no stale photo path behind.
                flow.cameraImageUri = null;
                try {
                    flow.cameraImageUri = Uri.fromFile(File.createTempFile("cover", ".jpg", StoragePaths.getDirectory("temp")));
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }
                Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                cameraIntent.putExtra("output", flow.cameraImageUri);
                cameraIntent.putExtra("return-data", true);
                try {
                    PageController.getActivity(flow.getContext()).startActivityForResult(cameraIntent, 10003);
                } catch (Throwable e) {
                    // Any failure to start the camera, including having no camera app, shows a
                    // short toast (length 0).
                    Toast.makeText(flow.getContext(), R.string.complete_action_faild, 0).show();
                }
            }

            // Builds a compact item popup without share or comments, registered as the
            // controller's active popup so onActivityResult forwards results to it.
            @Override
            public void showItemPopup(FlowItem item, View imageView) {
                FlowController controller = NativeSmartFlow.this.flowController;
                PopupOptions options = PopupOptions.create(controller.service, null);
                FlowPopupCallback popupCallback = new FlowPopupCallback(controller);
                Activity activity = PageController.getActivity(controller.context);
                ServiceLocator.instance.getServiceManager().getCurrentService();
                Service controllerService = controller.service;
                ArticleController.ArticleMode popupMode = controller.listener.getMode();
                ArticlePopupWindow popup = new ArticlePopupWindow(activity, popupMode, null, controllerService, options);
                popup.setCallback(popupCallback);
                controller.activePopup = popup;
                popup.anchorView = imageView;
                PopupOptions popupOptions = popup.options;
                popupOptions.showShare = false;
                popupOptions.showComments = false;
                popupOptions.compact = true;
                popup.show(null, item, 0, 0, null, 0);
            }

            @Override
            public void setLastArticleDisplayed(FlowBlockListView view, Article article) {
                NativeSmartFlow.this.setLastArticleDisplayed(view, article);
            }

            @Override
            public void setToolbarVisible(boolean visible) {
                NativeSmartFlow.this.listener.onToolbarVisibilityChanged(visible);
            }

            @Override
            public void showArticleToolsCompact(Article article, View thumbnail) {
                NativeSmartFlow.this.flowController.showArticleTools(article, 0, 0, thumbnail, false, true);
            }

            @Override
            public void openArticle(Article article, ArticleBlock articleBlock) {
                NativeSmartFlow flow = NativeSmartFlow.this;
                flow.openArticleDetails(article, articleBlock, null);
            }

            @Override
            public void shareArticle(Article article) {
                NativeSmartFlow.this.flowController.shareArticle(article);
            }

            // Opens an image picker with request code 10002. With no picker app or no activity, a
            // short toast is shown.
            @Override
            public void pickCoverImage() {
                ViewGroup group = NativeSmartFlow.this;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction("android.intent.action.PICK");
                intent.putExtra("return-data", true);
                try {
                    PageController.getActivity(group.getContext()).startActivityForResult(intent, 10002);
                } catch (ActivityNotFoundException | NullPointerException e) {
                    Toast.makeText(group.getContext(), R.string.complete_action_faild, 0).show();
                }
            }

            // Opens the newspaper reader from the flow, with smart flow on or off as asked.
            @Override
            public void openNewspaper(NewspaperInfo info, boolean smartFlow) {
                BaseActivity activity = (BaseActivity) PageController.getActivity(NativeSmartFlow.this.getContext());
                ReaderLauncher.Request request = new ReaderLauncher.Request(info);
                request.smartFlow = smartFlow;
                request.fromFlow = true;
                NewspaperNavigator.open(activity, request, null);
            }
        };
        // Only SmartFlow mode stores the library item, so the final setService uses that item's
        // service and every other mode uses the current account's.
        if (mode == ArticleController.ArticleMode.SmartFlow) {
            setMyLibraryItem(myLibraryArticle);
        } else if (mode == ArticleController.ArticleMode.TopNews) {
            setService(ServiceLocator.instance.getServiceManager().getCurrentService());
            showHomeFeed(myLibraryArticle.articleId, false);
        } else if (mode == ArticleController.ArticleMode.Bookmarks) {
            openBookmarks(ServiceLocator.instance.getServiceManager().getCurrentService().getProfileId(), null, Collection.defaultCollection());
        }
        // The service is set after the start view opens, except in top news mode, which sets the
        // current service before it. openBookmarks sets the current service itself when service
        // is still null.
        setService(myLibraryItem != null ? ServiceLocator.instance.getServiceManager().getService(myLibraryItem.getServiceName())
                : ServiceLocator.instance.getServiceManager().getCurrentService());
    }

    /**
     * Fades the flow in over 500 ms, only when it is not visible and no show or hide animation
     * runs. It starts the top list's article cache, makes the flow visible and notifies the
     * listener before the fade begins.
     */
    public final void show() {
        if (!isAnimatingIn && !isAnimatingOut && getVisibility() != 0) {
            View lastChild = getLastChild();
            if (lastChild instanceof FlowBlockListView) {
                ((FlowBlockListView) lastChild).articleCache.start();
            }
            isAnimatingIn = true;
            setVisibility(0);
            ArticleHtmlWebViewRoot.SmartFlowListener smartFlowListener = listener;
            if (smartFlowListener != null) {
                smartFlowListener.onVisibilityChanged();
            }
            Animation animation = new AlphaAnimation(0.0F, 1.0F);
            animation.setDuration(500L);
            animation.setInterpolator(new LinearInterpolator());
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    NativeSmartFlow flow = NativeSmartFlow.this;
                    // When the fade ends the flag is cleared and the flow takes focus.
                    flow.isAnimatingIn = false;
                    flow.requestFocus();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            clearAnimation();
            startAnimation(animation);
        }
    }

    /**
     * Inflation constructor; like the others it themes the context and runs initialize.
     */
    public NativeSmartFlow(Context context, AttributeSet attrs) {
        super(new ContextThemeWrapper(context, R.style.Theme_Pressreader_Light_DarkActionBar), attrs);
        initialize();
    }

    public NativeSmartFlow(Context context, AttributeSet attrs, int defStyle) {
        super(new ContextThemeWrapper(context, R.style.Theme_Pressreader_Light_DarkActionBar), attrs, defStyle);
        initialize();
    }

    /**
     * The lifecycle and reload hooks below take no action in this view.
     */
    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * This view supplies no image server.
     */
    @Override
    public ImageServer getImageServer() {
        return null;
    }

    @Override
    public void setMyLibraryClickFinish(boolean myLibraryClickFinish) {
    }

    @Override
    public void reload() {
    }

    public void reset() {
    }
}
