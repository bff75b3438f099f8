/*
 * Hosts a local HTML page in a WebView and drives it through an ArticleController, with native
 * toolbar, search and popup menus that mostly forward to page script calls on TextViewAPI. setup
 * must run first: it builds the controller, points the controller's callbacks back at this view
 * and loads the page file from the HTML resources directory. The methods that check controller do
 * nothing while it is null, and it is null both before setup and after destroy. Entry points such
 * as search, showArticle, openArticle and sendOpinion switch the controller's mode and then fade
 * this view in, while hide fades it out and reports to the SmartFlowListener. The isShowing and
 * isHiding flags allow one fade at a time, and contentContainer is shown or hidden underneath the
 * view as it fades.
 */
package com.evsanor.pressreader.android.reading.smartflow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evsanor.pressreader.android.ContextUtils;
import com.evsanor.pressreader.android.PopupMenuHost;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.article.ArticleDataProvider;
import com.evsanor.pressreader.android.article.ArticleView;
import app.client.shared.core.reading.controller.ArticleController;
import com.evsanor.pressreader.android.article.controller.DownloadArticlesAction;
import com.evsanor.pressreader.android.article.controller.PrepareResourcesAction;
import com.evsanor.pressreader.android.article.controller.SmartFlowTooltipPresenter;
import com.evsanor.pressreader.android.article.controller.TooltipUpdateRunnable;
import com.evsanor.pressreader.android.article.ui.actions.ArticleAction;
import com.evsanor.pressreader.android.article.ui.callback.SmartFlowCallback;
import com.evsanor.pressreader.android.article.ui.interests.InterestsSettings;
import com.evsanor.pressreader.android.base.util.AppUtils;
import com.evsanor.pressreader.android.core.AppServices;
import com.evsanor.pressreader.android.data.analytics.AnalyticsIssueMapper;
import app.article.Article;
import com.evsanor.pressreader.android.data.article.ArticleDescriptor;
import app.article.Issue;
import com.evsanor.pressreader.android.data.resources.HtmlResources;
import com.evsanor.pressreader.android.data.tracking.SearchTracking;
import com.evsanor.pressreader.android.mylibrary.LibraryCallback;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.query.SearchArgs;
import com.evsanor.pressreader.android.query.SearchController;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.server.images.ImageServer;
import com.evsanor.pressreader.android.server.images.LocalImageServer;
import com.evsanor.pressreader.android.tooltip.TooltipPresenter;
import com.evsanor.pressreader.android.widget.PopupMenuWindow;
import com.evsanor.pressreader.android.widget.menu.PopupMenuAdapter;
import com.evsanor.pressreader.android.widget.menu.PopupMenuItem;

import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import com.evsanor.pressreader.android.core.RouterFragment;

import app.theme.ArticleTheme;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A LinearLayout that serves both ArticleView interfaces (the article package one and the fully
 * qualified reading one) and receives the controller's callbacks, so the controller and this view
 * call each other in both directions.
 */
public class ArticleHtmlWebViewRoot extends LinearLayout implements ArticleView, ArticleController.ArticleControllerCallbacks, com.evsanor.pressreader.android.reading.ArticleView {
    /**
     * Receives hide, visibility, back, listen, refresh and interest events; destroy sets it to
     * null, and most calls here check for null first.
     */
    public SmartFlowListener listener;
    /**
     * Null until setup and null again after destroy; goBack casts the controller's callbacks back
     * to this class, which holds because setup sets them to this view.
     */
    public ArticleController controller;

    public WebView webView;
    public TextView titleView;
    public Toolbar toolbar;
    public PopupMenuWindow popupMenu;
    public SearchView searchView;
    /**
     * Holds the SmartFlowTooltipPresenter built in the constructor; onLayout repositions it and
     * destroy releases it.
     */
    public TooltipPresenter webLoader;
    /**
     * Passed as the immediate flag of hide when Escape is pressed, so by default Escape hides
     * without the fade.
     */
    public boolean finishOnMyLibraryClick = true;

    /**
     * Content drawn under this view: hide makes it visible before fading out, and the end of
     * showWithAnimation makes it invisible.
     */
    public ViewGroup contentContainer;
    /** The library side of the screen that started the flow (init, setMyLibraryController). */
    public LibraryCallback myLibraryController;

    /**
     * Set while a fade is running and cleared when it ends; both hide and showWithAnimation return
     * at once while either is set, so a request made during a fade is dropped, not queued.
     */
    public volatile boolean isShowing, isHiding;
    /**
     * The one pending tooltip query posted on the main handler; it is replaced on each reschedule
     * and removed in destroy.
     */
    public Runnable tooltipRunnable;
    public ArticleController.TooltipState tooltipState;

    public ArticleHtmlWebViewRoot(Context context, AttributeSet attrs) {
        super(context, attrs);
        Handler handler = new Handler();
        setContentDescription(getContext().getString(R.string.smartflow_desc));

        // With attachToRoot true, inflate returns this view itself, so root and this are the same
        // layout parent for all the lookups below.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.article_view_html, this, true);
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        searchView = (SearchView) root.findViewById(R.id.articleFlowSearchView);
        searchView.setIconifiedByDefault(true);
        searchView.collapse();
        searchView.getTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                if (controller != null) {
                    // s + "" turns the CharSequence into a String; each text change hands the
                    // current query to the controller together with 500.
                    controller.searchDelayed(s + "", 500);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchView.setSmartFlowView(this);
        // Submitting a search runs it in the flow, sets the title to the search results label and
        // collapses the search field.
        searchView.getController().listener = new SearchController.Listener() {
            @Override
            public boolean onSearch(SearchArgs args) {
                search(args);
                titleView.setText(R.string.search_results);
                searchView.collapse();
                return true;
            }
        };
        root.findViewById(R.id.more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null) {
                    // Page dialogs are closed before the native menu opens so the two do not
                    // overlap.
                    controller.executeScript("TextViewAPI.HideAllDialogs()");
                }
                showOptionsMenu(v);
            }
        });

        titleView = (TextView) root.findViewById(R.id.toolbar_spinner);
        titleView.setVisibility(View.VISIBLE);
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title asks the page to show its main menu; it reads the controller
                // without a null check, so it relies on setup having run.
                getArticleController().executeScript("TextViewAPI.ShowMainMenu()");
            }
        });

        webView = (WebView) findViewById(R.id.article_html_webView);
        // -1 is MATCH_PARENT for both width and height.
        root.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

        // The context is cast to Activity, so this view must be created with an Activity as its
        // context; the same cast is used in hide and in the tooltip runnable.
        webLoader = new SmartFlowTooltipPresenter(this, (Activity) getContext(), LayoutInflater.from(getContext()).inflate(R.layout.tooltip_sf, null));
    }

    private RouterFragment getDialogRouter() {
        return ContextUtils.getDialogRouter(getContext());
    }

    private RouterFragment getMainRouter() {
        return ContextUtils.getMainRouter(getContext());
    }

    /**
     * Resets the tooltip state, cancels any pending query and schedules a new one only if at least
     * one tooltip key is still pending. Example: if none of TOOLTIP_KEYS is pending, the old
     * runnable is removed and nothing replaces it.
     */
    private void getTooltipElements() {
        tooltipState = new ArticleController.TooltipState();
        AppUtils.getMainHandler().removeCallbacks(tooltipRunnable);
        boolean shouldShow = false;
        for (String feature : ArticleController.TOOLTIP_KEYS) {
            if (AppServices.instance.getTooltipSettings().isTooltipPending(feature)) {
                shouldShow = true;
                break;
            }
        }
        if (shouldShow) {
            tooltipRunnable = new Runnable() {

                @Override
                public void run() {
                    final Activity activity = (Activity) getContext();
                    // The 7 second delay can outlive the screen, so the query is skipped when the
                    // activity is finishing or this view is no longer visible.
                    if (activity.isFinishing() || getVisibility() != VISIBLE) return;

                    if (controller != null && controller.isPageLoaded) {
                        // The controller's own tooltip request task is removed so that only this
                        // query runs; the page sends its answer back through jwindow.getResults
                        // with the 'getTooltipElements' key.
                        controller.handler.removeCallbacks(controller.tooltipRequestTask);
                        controller.executeScript("jwindow.getResults('getTooltipElements', TextViewAPI.getTooltipElements());");
                    }
                }
            };
            AppUtils.getMainHandler().postDelayed(tooltipRunnable, 7000);
        }

    }

    /**
     * Resetting isPageLoaded and isContentReady before loadUrl makes a reused controller wait for
     * the new page's signals, not the old page's.
     */
    private void setArticleController(ArticleController controller) {
        this.controller = controller;

        if (controller != null) {
            controller.isPageLoaded = false;
            controller.isContentReady = false;
            if (!controller.resourceState.isPrepared) {
                // Resource preparation runs on the RxJava io scheduler; its Disposable goes into
                // controller.disposables, which destroy clears.
                controller.disposables.add(io.reactivex.Completable.fromAction(new PrepareResourcesAction(controller)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe());
            }
            File ftvHtmlFile = new File(HtmlResources.INSTANCE.getDirectory(), HtmlResources.INSTANCE.mainFileName);
            String path = ftvHtmlFile.getAbsolutePath();
            path = "file://" + (path.startsWith("/") ? "" : "/") + path + (path.endsWith("ftvhtmlmain.html") ? "?systemName=Android" : "");
            // A destroyed controller never loads a page.
            if (!controller.isDestroyed) {
                controller.webView.loadUrl(path);
            }
        }
    }

    /**
     * Only Bookmarks, Monitors, TopNews and Profile set a title here; any other mode keeps
     * whatever text the title already shows.
     */
    private void setTitle(ArticleController.ArticleMode mode) {
        if (mode.equals(ArticleController.ArticleMode.Bookmarks)) {
            titleView.setText(R.string.bookmarks);
        } else if (mode.equals(ArticleController.ArticleMode.Monitors)) {
            titleView.setText(R.string.monitors);
        } else if (mode.equals(ArticleController.ArticleMode.TopNews)) {
            titleView.setText(R.string.for_you);
        } else if (mode.equals(ArticleController.ArticleMode.Profile)) {
            titleView.setText(R.string.profile);
        }
    }

    /**
     * Returns this view itself; viewOf gives the anonymous animation listeners in hide the same
     * access.
     */
    private ViewGroup getView() {
        return this;
    }

    @Override
    public Article getArticle() {
        return null;
    }

    public ArticleController getArticleController() {
        return controller;
    }

    @Override
    public ImageServer getImageServer() {
        return null;
    }

    @Override
    public ArticleController.ArticleMode getMode() {
        if (controller != null) {
            return controller.mode;
        }
        return null;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public Toolbar getToolBar() {
        return toolbar;
    }

    /**
     * Rebuilds the popup each time from the current mode, so the items match the controller at the
     * moment it opens. It reads controller.mode directly and expects setup to have created the
     * controller.
     */
    public final void showOptionsMenu(View view) {
        popupMenu = PopupMenuWindow.create(getContext());

        ArrayList<PopupMenuItem> menuItems = new ArrayList<>();

        menuItems.add(new PopupMenuItem(0,
                R.drawable.am_font,
                AppServices.instance.appContext.getString(R.string.btn_font_size),
                null, new PopupMenuItem.OnItemClickListener() {
            @Override
            public void onItemClick(View view, PopupMenuItem item, int id) {
                popupMenu.dismiss();
                showFontsMenu();
            }
        }));

        // && binds tighter than ||, so Listen appears either in SmartFlow mode when the config
        // supports radio, or in any mode when radio is enabled app-wide and the account has not
        // hidden it.
        boolean showRadio = controller.mode == ArticleController.ArticleMode.SmartFlow && controller.config.isRadioSupported()
                || AppUtils.isRadioEnabled() && !AppServices.instance.getAccountSettings().isRadioHidden();

        if (showRadio) {
            menuItems.add(new PopupMenuItem(0,
                    R.drawable.ic_volume_up_black_24dp,
                    AppServices.instance.appContext.getString(R.string.btn_listen),
                    null, new PopupMenuItem.OnItemClickListener() {
                @Override
                public void onItemClick(View view, PopupMenuItem item, int id) {
                    popupMenu.dismiss();
                    // In SmartFlow mode the listener plays the flow; in other modes the page opens
                    // its own radio view.
                    if (controller.mode == ArticleController.ArticleMode.SmartFlow) {
                        if (listener != null) {
                            listener.onListen();
                        }
                    } else {
                        if (controller != null) {
                            controller.executeScript("TextViewAPI.showRadioView()");
                        }
                    }
                }
            }));
        }

        // smartflow update interests submenu
        if (controller.mode == ArticleController.ArticleMode.TopNews && InterestsSettings.editInterestsFeature.isEnabled()) {
            menuItems.add(new PopupMenuItem(0,
                    R.drawable.ic_interests_list,
                    AppServices.instance.appContext.getString(R.string.onboarding_edit_interests),
                    null, new PopupMenuItem.OnItemClickListener() {
                @Override
                public void onItemClick(View view, PopupMenuItem item, int id) {
                    popupMenu.dismiss();
                    listener.onEditInterests();
                }
            }));
        }

        // A hosting activity that implements PopupMenuHost may add to or change the item list
        // before the adapter is built.
        if (getContext() instanceof PopupMenuHost) {
            ((PopupMenuHost) getContext()).onPreparePopupMenu(popupMenu, menuItems);
        }

        popupMenu.setMenu(new PopupMenuAdapter(getContext(), menuItems));
        // The anchor is stored on the popup so onLayout can dismiss and reopen the menu at the
        // same view.
        popupMenu.anchorView = view;
        popupMenu.showAtAnchor();
    }

    public void showFontsMenu() {
        if (controller != null) {
            controller.executeScript("TextViewAPI.ShowFontsMenu()");
        }
    }

    @Override
    public void showIssueMenu(Article article, View anchor) {
        if (controller != null) {
            controller.executeScript("TextViewAPI.ShowIssueMenu()");
        }
    }

    @Override
    public boolean canGoBack() {
        // A history size of 1 means only the current page, so back is left to the screen; goBack
        // uses the same threshold.
        return controller != null && controller.historySize > 1;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ESCAPE:
                // Escape hides the flow; the immediate flag comes from finishOnMyLibraryClick and
                // the finishing flag is always false here.
                hide(finishOnMyLibraryClick, false);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only on a real size or position change while visible. The tooltip is repositioned
        // after 100 ms and the tooltip query rescheduled. An open options menu is rebuilt against
        // the view stored in popupMenu.anchorView, so it matches the new layout.
        if (changed && getView().getVisibility() == VISIBLE) {
            tooltipState = new ArticleController.TooltipState();
            webLoader.updateDelayed(100);
            getTooltipElements();
            if (popupMenu != null && popupMenu.isMenuShowing()) {
                View anchor = popupMenu.anchorView;
                popupMenu.dismiss();
                showOptionsMenu(anchor);
            }
        }
    }

    @Override
    public void openMainScreen(SearchArgs args) {
        // The search arguments are not used; the main screen opens at the start screen chosen in
        // the settings.
        RouterFragment router = getMainRouter();
        AppServices.instance.getNavigator().openMainScreen(router, AppServices.instance.getStartScreenSettings().getStartScreen());
    }

    @Override
    public void hideView() {
        hide(false, false);
    }

    @Override
    public void hide(final boolean immediate, final boolean finishing) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focus = ((Activity) getContext()).getCurrentFocus();
        if (focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);

        if (controller == null) return;

        if (isHiding || isShowing) {
            return;
        }

        // The controller is made inactive at once, while listeners hear about it only after the
        // 300 ms delay below.
        controller.setActive(false);
        isHiding = true;
        // The article is captured now so the listener gets the one that was showing when hide was
        // asked for, even if the controller changes during the delay.
        final Article article = controller.article;
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onHide(article, immediate, finishing);
                }
                // When not immediate, the content underneath becomes visible and this view fades
                // from 1 to 0 over 500 ms, so it turns invisible about 800 ms after hide.
                if (!immediate) {
                    contentContainer.setVisibility(VISIBLE);
                    final AlphaAnimation animation = new AlphaAnimation(1f, 0f);
                    animation.setDuration(500);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setAnimationListener(new AlphaAnimation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            isHiding = false;
                            viewOf(ArticleHtmlWebViewRoot.this).setVisibility(INVISIBLE);
                            if (listener != null) {
                                listener.onVisibilityChanged();
                            }
                            // Page dialogs are closed after the fade, while the view is already
                            // invisible.
                            controller.executeScript("TextViewAPI.HideAllDialogs()");
                        }
                    });
                    viewOf(ArticleHtmlWebViewRoot.this).clearAnimation();
                    viewOf(ArticleHtmlWebViewRoot.this).startAnimation(animation);
                } else {
                    // In the immediate case only the flag is cleared; this view's visibility is
                    // left to the listener's onHide.
                    isHiding = false;
                }
            }
        }, 300);
    }

    public static ViewGroup viewOf(final ArticleHtmlWebViewRoot root) {
        return root.getView();
    }

    /**
     * Does nothing during a fade, when already visible, or with no controller.
     */
    public final void showWithAnimation() {
        if (isShowing || isHiding || getView().getVisibility() == VISIBLE || controller == null) return;

        isShowing = true;
        // The controller is resumed and activated before the view turns visible, so the page is
        // running when the fade starts.
        controller.setPaused(false);
        controller.setActive(true);
        // Visibility is set before the fade so listeners told below already see the view as
        // visible.
        getView().setVisibility(VISIBLE);
        if (listener != null) {
            listener.onVisibilityChanged();
        }
        final AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new AlphaAnimation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isShowing = false;
                // The content underneath is hidden only after the fade completes, so it shows
                // through while the view's alpha is rising.
                contentContainer.setVisibility(INVISIBLE);
                webView.requestFocus();
            }
        });
        getView().clearAnimation();
        getView().startAnimation(animation);
    }

    @Override
    public void goBack() {
        if (controller != null) {
            if (controller.historySize > 1) {
                controller.executeScript("TextViewAPI.Back()");
            } else {
                ArticleController.ArticleControllerCallbacks callbacks = controller.callbacks;
                // Callbacks are null after destroy, so back then does nothing.
                if (callbacks != null) {
                    ((ArticleHtmlWebViewRoot) callbacks).onBack();
                }
            }
        }
    }

    public void onBack() {
        if (listener != null) {
            listener.onBackPressed();
        }
    }

    @Override
    public void openProfileDetails(String profileId, String title) {
        if (controller != null) {
            controller.open(ArticleController.ArticleMode.Profile, SearchArgs.forProfile(profileId, title));
        }
    }

    @Override
    public void openProfile(String profileId) {
        if (controller != null) {
            controller.open(ArticleController.ArticleMode.Profile, SearchArgs.forProfile(profileId, null));
        }
    }

    /**
     * Expects the article's source info to give an issue. The bundle carries the article id under
     * issue_article_id, and analytics are tracked only when an activity can be found from the
     * context.
     */
    public void openIssueArticle(Article article) {
        Issue issue = article.sourceInfo.getIssue();
        Bundle bundle = AppServices.instance.getNavigator().createIssueBundle(issue.getTitle(),
                issue.getCid(),
                issue.getIssueDate(),
                issue.getServiceName(),
                false);

        bundle.putString("issue_article_id", article.getId());
        Activity activity = ContextUtils.findActivity(getContext());
        if (activity != null) {
            AppServices.instance.analytics.trackIssueOpened(activity, AnalyticsIssueMapper.map(issue));
        }
        AppServices.instance.getNavigator().openIssue(getDialogRouter(), bundle, -1);
    }

    @Override
    public void setListener(SmartFlowListener listener) {
        this.listener = listener;
    }

    @Override
    public void setup(ArticleController.ArticleMode mode, ViewGroup contentContainer, ArticleDataProvider provider, LifecycleOwner lifecycleOwner, SmartFlowCallback callback) {
        this.contentContainer = contentContainer;
        // A null container is replaced by an empty LinearLayout so hide and show can change its
        // visibility without null checks.
        if (contentContainer == null) {
            this.contentContainer = new LinearLayout(getContext());
        }
        this.contentContainer.setPersistentDrawingCache(PERSISTENT_ANIMATION_CACHE);
        getView().setPersistentDrawingCache(PERSISTENT_ANIMATION_CACHE);
        ArticleController articleController = new ArticleController(webView, provider, mode);
        articleController.callbacks = this;
        setArticleController(articleController);
        setTitle(mode);
    }

    @Override
    public void destroy() {
        // Tear-down order: dismiss the menu, mark the controller destroyed and detach its
        // callbacks and tasks, release the PDF theme and the image server socket, clear
        // subscriptions, then blank the web view and drop the remaining references.
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
        if (controller != null) {
            // isDestroyed is set first so setArticleController will not load into this controller
            // again.
            controller.isDestroyed = true;
            controller.handler.removeCallbacks(controller.tooltipRequestTask);
            // loadSubscription is disposed without a null check, so it must be set by this point.
            controller.loadSubscription.dispose();
            controller.callbacks = null;
            if (controller.tooltipUpdateTask != null) {
                controller.handler.removeCallbacks(controller.tooltipUpdateTask);
                controller.tooltipUpdateTask = null;
            }
            if (controller.pdfController != null) {
                controller.pdfController.release();
                controller.pdfController = null;
            }

            // Stop the local image server
            LocalImageServer imageServer = controller.imageServer;
            ServerSocket serverSocket = imageServer.serverSocket;
            if (serverSocket != null) {
                try {
                    // A failure while closing is ignored; the field is set to null either way so
                    // the socket is not reused.
                    serverSocket.close();
                } catch (IOException e) {
                    // ignored, the socket is discarded anyway
                }
                imageServer.serverSocket = null;
            }
            controller.disposables.clear();
            controller = null;
        }
        if (webView != null) {
            // Removing the client before loading about:blank keeps the old client's callbacks from
            // running for the blank load.
            webView.setWebViewClient(null);
            webView.loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", null);
            webView = null;
        }
        // The pending tooltip query is removed here as well, because the controller cleanup above
        // covers only the controller's own handler tasks.
        webLoader.release();
        AppUtils.getMainHandler().removeCallbacks(tooltipRunnable);
        listener = null;
        contentContainer = null;
    }

    @Override
    public void loadUrl(String url) {
        if (controller != null) {
            controller.loadUrl(url);
        }
    }

    @Override
    public io.reactivex.Completable downloadArticles(List<ArticleDescriptor> list) {
        if (controller != null) {
            // fromAction is lazy: nothing downloads until the caller subscribes, and with no
            // controller the result completes at once.
            return io.reactivex.Completable.fromAction(new DownloadArticlesAction(controller, list));
        }
        return io.reactivex.Completable.complete();
    }

    @Override
    public void resumeWebView() {
        if (controller != null) {
            // WebView.resumeTimers restarts JavaScript timers for every WebView in the process,
            // not only this one.
            controller.webView.resumeTimers();
        }
    }

    @Override
    public void hideAllDialogs() {
        if (controller != null) {
            controller.executeScript("TextViewAPI.HideAllDialogs()");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (controller != null) {
            // Both result handlers see every result, the auth handler first.
            if (controller.authResultHandler != null) {
                controller.authResultHandler.onActivityResult(requestCode, resultCode, data);
            }
            if (controller.activityResultHandler != null) {
                controller.activityResultHandler.onActivityResult(requestCode, resultCode, data);
            }
            // A cancelled result for request code 1984 is also passed to the page as an auth
            // cancellation.
            if (requestCode == 1984 && resultCode == Activity.RESULT_CANCELED) {
                controller.executeScript("TextViewAPI.authCancelled()");
            }
        }
    }

    @Override
    public void search(final SearchArgs args) {
        if (controller == null) return;

        // When the flow is hidden, page history is cleared so back cannot return to pages from an
        // earlier session.
        if (getView().getVisibility() != VISIBLE) {
            controller.executeScript("TextViewAPI.clearHistory()");
        }
        controller.open(ArticleController.ArticleMode.Search, args);
        showWithAnimation();

        // The search field shows the query; analytics record the search with the ForYou source.
        searchView.setQuery(args.getQuery(), false);
        Activity activity = ContextUtils.findActivity(getContext());
        if (activity != null) {
            AppServices.instance.analytics.trackSearch(activity, args.getQuery(), SearchTracking.Source.ForYou);
        }
    }

    @Override
    public void sendOpinion(Opinion opinion) {
        if (controller == null) return;

        if (getView().getVisibility() != VISIBLE) {
            controller.executeScript("TextViewAPI.clearHistory()");
        }
        try {
            SearchArgs args = new SearchArgs();
            // putOpt skips a null value, so an opinion with null content opens with an empty
            // params object.
            args.setParams(new JSONObject().putOpt("opinion", opinion.content));
            controller.open(ArticleController.ArticleMode.Opinion, args);
            showWithAnimation();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showArticle(Article article) {
        if (controller == null) return;

        SearchArgs args = new SearchArgs();
        args.article = article;
        // Unlike search and sendOpinion, history is always cleared, even when the flow is already
        // visible.
        controller.executeScript("TextViewAPI.clearHistory()");
        controller.open(ArticleController.ArticleMode.SmartFlow, args);
        showWithAnimation();
    }

    /** Shows the article with this id in the flow, as showArticle does for an article at hand. */
    @Override
    public void openArticle(String articleGuid) {
        if (controller == null) return;

        SearchArgs args = new SearchArgs();
        try {
            args.setParams(new JSONObject().put("articleId", articleGuid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        controller.executeScript("TextViewAPI.clearHistory()");
        controller.open(ArticleController.ArticleMode.SmartFlow, args);
        showWithAnimation();
    }

    @Override
    public void onArticleAction(Article article, ArticleAction action) {

    }

    @Override
    public void onArticleLoaded(Article article) {

    }

    /**
     * The listener is told first, then the tooltip query is rescheduled for the reloaded content.
     */
    public void refresh() {
        if (listener != null) {
            listener.onRefresh();
        }
        getTooltipElements();
    }

    @Override
    public void setLoading(boolean loading) {
        // Loading maps straight to the controller's active state: true while loading, false after.
        if (controller != null) {
            controller.setActive(loading);
        }
    }

    @Override
    public void setPdfController(ArticleTheme pdfController) {
        if(controller != null) {
            controller.pdfController = pdfController;
        }

    }

    /**
     * The older screens start the flow in a section over their own content (or none): the section
     * is the controller's mode of the same name, and the screen's library side is kept.
     */
    @Override
    public void init(SmartFlowSection.SectionType mode, ViewGroup root, LibraryCallback myLibraryController, LifecycleOwner lifecycleOwner) {
        this.myLibraryController = myLibraryController;
        setup(ArticleController.ArticleMode.valueOf(mode.name()), root, null, lifecycleOwner, null);
    }

    @Override
    public void setMyLibraryController(LibraryCallback myLibraryController) {
        this.myLibraryController = myLibraryController;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    /** The screen resumed: the page's timers run again. */
    @Override
    public void onResume() {
        resumeWebView();
    }

    @Override
    public void setActive(boolean active) {
        if (controller != null) {
            controller.setActive(active);
        }
    }

    /** Closes the flow as its own close control does (hideView). */
    @Override
    public void close() {
        hide(false, false);
    }

    @Override
    public void setMyLibraryClickFinish(boolean finishMyLibraryAction) {
        finishOnMyLibraryClick = finishMyLibraryAction;
    }

    @Override
    public void updateActiveControl() {
        if (controller != null) {
            controller.executeScript("jwindow.getResults('updateActiveControl', TextViewAPI.getActiveElemetPosition())");
        }
    }

    @Override
    public void updateTooltip(boolean fromActiveElement) {
        if (controller != null && controller.tooltipsEnabled) {
            if (controller.tooltipUpdateTask != null) {
                controller.handler.removeCallbacks(controller.tooltipUpdateTask);
            }
            controller.tooltipUpdateTask = new TooltipUpdateRunnable(controller);
            controller.handler.postDelayed(controller.tooltipUpdateTask, fromActiveElement ? 1000 : 100);
        }
    }

    /**
     * The listener the older screens give the flow: a SmartFlowListener whose back with no page
     * history left goes to onBack, with the web page's own events (finished, content ready, a
     * reload asked for by the page) as further hooks.
     */
    public static class Listener extends SmartFlowListener {
        @Override
        public void onBackPressed() {
            // Back reaching this listener is forwarded to onBack.
            onBack();
        }

        @Override
        public void onArticleSelected(Article article) {
            // A selection from the flow is passed on as not from a list, with the device's tablet
            // check.
            onArticleSelected(article, false, com.evsanor.pressreader.android.core.utils.DeviceUtils.isTablet());
        }

        /** An article was selected (in the flow, not from a search list), on a tablet or a phone. */
        public void onArticleSelected(Article article, boolean isSelectedFromList, boolean isTablet) {
        }

        /** Back was pressed with no page history left: the screen handles it. */
        public void onBack() {
        }

        /** The page finished loading. */
        public void onPageFinished() {
        }

        /** The page's content is ready to be shown. */
        public void onContentReady() {
        }

        /** The page asks the screen to reload the flow. */
        public void onRefreshRequested() {
        }

        /** The page navigated to url. */
        public void onUrl(String url) {
        }

        /** The flow asks the screen to close its article (the screen hides the flow). */
        public void onCloseRequested() {
        }
    }

    /**
     * Only onBackPressed and onArticleSelected must be implemented; every other hook does nothing
     * unless overridden.
     */
    public static abstract class SmartFlowListener {
        public abstract void onBackPressed();

        public void onHide(Article article, boolean immediate, boolean finishing) {
        }

        public void onListen() {
        }

        public void onClose() {
        }

        public void onModeChanged(ArticleController.ArticleMode mode) {
        }

        public void onOpen() {
        }

        public void onRefresh() { }

        public void onVisibilityChanged() {

        }

        public void onArticleAction(Article article, ArticleAction action) {

        }

        public abstract void onArticleSelected(Article article);

        public void onEditInterests() {

        }

        public void onUpdate() {
        }

        public void onLoaded(boolean hasInitialUrl) {
        }

        public void onReset() {
        }

        public void onMonitorChanged(String pageId, boolean isMonitored) {
        }

        public void onOpenPage(String pageId, String pageTitle) {

        }

        public void onOpenIssuePage(String serviceName, int pageNumber) {

        }

        /** The flow was hidden on the given flow article; the screen hears it as onHide of the app's article. */
        public void onFlowHidden(lib.app.shared.core.domain.model.Article article, boolean immediate, boolean keepPosition) {
            // A null flow article is passed on as null; keepPosition arrives as onHide's finishing
            // flag.
            onHide(article != null ? article.source : null, immediate, keepPosition);
        }

        /** A flow article asked to be read in full: the screen hears it as the app's article selected. */
        public void onArticleRequested(lib.app.shared.core.domain.model.Article article) {
            // Requests for a null article, or one with no source, are ignored.
            if (article != null && article.source != null) {
                onArticleSelected(article.source);
            }
        }

        public void onIssueTextShown() {
        }

        public void onShowMenu() {
        }

        public void onShowComments(lib.app.shared.core.domain.model.Article article,
                                   app.client.shared.core.reading.flow.model.CommentsContext commentsContext) {
        }

        public void onShowTextSettings() {
        }

        public void onToolbarVisibilityChanged(boolean visible) {
        }
    }


}
