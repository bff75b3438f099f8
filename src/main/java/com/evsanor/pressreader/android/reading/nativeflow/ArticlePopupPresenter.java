/*
 * Builds and shows the article options popup for an article and carries out some of its actions:
 * sharing, opening comments and showing related items. showPopup is the entry point. An article
 * without an issue gets a preview config. A restricted publication gets a config from a cached
 * restrictions file, or failing that from a server request while a progress dialog shows. Every
 * other article gets the default tools. The host listener supplies the view mode and shared object
 * and receives popup callbacks. The popup, loading dialog and Rx subscriptions are shared state
 * that dispose releases.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.analytics3.AnalyticsListener;

import app.article.Article;
import app.article.CallbackDispatcher;
import app.article.Issue;
import app.article.Page;

import app.articles.FilterState;

import app.ui2.StorageUtils;

import app.callbacks4.CancelListener;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServicesCache;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock;

import app.device.AppConfig;

import app.di5.AppContainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import app.library.LibraryItem;

import app.client.ArticleLinkAction;

import app.navigation2.Navigator2;

import restrictions.RestrictionsMapper;

import app.search2.ArticleErrorHandler;
import app.search2.ArticleOptionsPopup;
import app.search2.ArticleViewUpdater;
import app.search2.EmptyArticleState;
import app.search2.FeedSource;

import app.elnolia.ElnoLiaActionsConfig;

import app.cache.file.IoUtils;

public final class ArticlePopupPresenter implements ArticleActionsHandler {
    public final Context context;
    /**
     * Holds the restriction request subscription. showPopup clears it before each new popup, and
     * dispose ends it.
     */
    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Event source passed to the share bundle builders; it defaults to article details.
     */
    public AnalyticsListener.EventSource contentType = AnalyticsListener.EventSource.ArticleDetails;
    /**
     * Host callbacks. share, createPopup and showRelated call it without a null check, so it must
     * be set before they run. dispose clears it.
     */
    public ArticlePopupHost listener;
    /**
     * Service used by showRelated and for the service name in share's issue bundle.
     */
    public Service service;
    /**
     * The latest popup built. Each createPopup or showRelated call replaces it, and it receives
     * activity results and is cleared on dispose.
     */
    public ArticleOptionsPopup popup;
    /**
     * When false, page viewing is turned off in showTools.
     */
    public boolean enabled = true;
    /**
     * Publication that share prefers over the article's own, and whose radio support limits
     * listening in showTools.
     */
    public LibraryItem issue;
    /**
     * Dialog shown while restrictions load, or null when none is held.
     */
    public volatile ProgressDialog loadingDialog;

    public interface ArticlePopupHost {
        void onArticleSelected(Article article);

        void onArticleTapped(Article article, View v, boolean interactive);

        void onIssueSelected(ArticleLinkAction action);

        void onArticleLongPressed(Article article);

        void reload(String digest);

        FeedSource getViewMode();

        Object getSharedObject();
    }

    public ArticlePopupPresenter(Context ctx) {
        context = ctx;
    }

    public void share(Article article) {
        Bundle info = new Bundle();
        LibraryItem issueInfo = this.issue;

        // A publication set on the presenter wins; the article's issue publication is used only
        // when the field is null.
        if (issueInfo == null && article != null && article.issue != null)
            issueInfo = article.issue.getPublication();

        if (article != null) {
            // When the host returns a shared object, that object goes in the bundle in place of
            // the article.
            Object sharedObject = listener.getSharedObject();
            if (sharedObject != null) {
                Log.v("ArticlePopupPresenter", "shared object: " + sharedObject);
                info = AppContainer.getInstance().getNewsFeedService().createSharedObjectBundle(article.getPrimaryTitle(), sharedObject, contentType);
            } else {
                Log.v("ArticlePopupPresenter", "shared article: " + article);
                info = AppContainer.getInstance().getNewsFeedService().createSharedObjectBundle(article.getPrimaryTitle(), article, contentType);
            }
            // The subtitle is stored as the issue article language only when it differs from the
            // author.
            if (!article.author.equals(article.subtitle))
                info.putString("issue_article_language", article.subtitle);
        }

        // A restricted or absent publication adds no issue details. With no article as well, the
        // bundle stays empty.
        if (issueInfo != null && !issueInfo.restricted) {
            Issue issue = issueInfo.getIssueInfo();
            info.putAll(AppContainer.getInstance().getNewsFeedService().createIssueBundle(issue.getTitle(), issue.getYear(), issue.getDateKey(), service.getName(), false, contentType));
            // The item's download mode is stored under the issue page key.
            info.putInt("issue_page", issueInfo.downloadMode);
        }
        AppContainer.getInstance()
                .getNewsFeedService()
                .openSubscription(Navigator2.HostLookup.findRouter(context), info, -1);
    }

    public ArticleOptionsPopup createPopup(Article article, ElnoLiaActionsConfig base, boolean textView) {
        ElnoLiaActionsConfig config = base;

        // A passed config has translation turned off when the feature is disabled. Because config
        // aliases base, the caller's object is changed too.
        if (config != null)
            config.translation &= isFeatureEnabled();

        PopupCallbacks callbacks = new PopupCallbacks(this, article, textView);
        Activity activity = Navigator2.HostLookup.findActivity(context);
        AppContainer.getInstance().getCoreServiceManager().getDefaultService();
        // By default, the service is the one named by the article's publication.
        Service service = serviceFor(article);
        ArticleOptionsPopup elnoLia;
        Issue issue = article.issue;
        FeedSource mode = listener.getViewMode();
        LibraryItem item = null;

        // With no config given and a publication present, the service is looked up again by the
        // publication's service name. A config is then derived for that publication, and the popup
        // uses the publication's issue info rather than the article's issue.
        if (config == null && issue != null && issue.getPublication() != null) {
            item = issue.getPublication();
            service = AppContainer.getInstance().getCoreServiceManager().getServiceOrDefault(item.getServiceName());
        }

        if (item != null) {
            config = ElnoLiaActionsConfig.forArticle(service, item);
            elnoLia = new ArticleOptionsPopup(activity, mode, item.getIssueInfo(), service, config);
        } else elnoLia = new ArticleOptionsPopup(activity, mode, issue, service, config);

        // These callbacks route popup actions back to this presenter and its host.
        elnoLia.actionSheet = callbacks;
        popup = elnoLia;

        return popup;
    }

    /**
     * Drops the host, ends all subscriptions and clears the popup. Once an Rx CompositeDisposable
     * is disposed, anything added to it later is disposed at once.
     */
    public void dispose() {
        listener = null;
        disposables.dispose();
        if (popup != null)
            popup.clear();
    }

    /**
     * Dismisses the dialog if it is showing and forgets it either way, so the next restricted
     * popup creates a fresh one.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();

            loadingDialog = null;
        }
    }

    @Override
    public void hideProgress() {
        dismissLoading();
    }

    @Override
    public void showActions(Article article, View anchor, int x, int y, ElnoLiaActionsConfig config, boolean textView) {
        // Goes through the restrictions path, which applies the app reading settings on top of the
        // given config.
        showWithRestrictions(article, anchor, x, y, config, textView);
    }

    @Override
    public void showDefaultActions(Article article, View anchor, int x, int y, boolean animateButton) {
        // Default actions go to the tools popup.
        showTools(article, anchor, x, y, animateButton);
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Results reach the latest popup and are ignored before any popup is built.
        if (popup != null)
            popup.handleActivityResult(requestCode, responseCode, intent);
    }

    public void showPopup(Article article, int x, int y, View anchor, boolean animateButton, boolean textView) {
        // Cancels any restriction request still pending from an earlier popup, so its late result
        // cannot show a second menu. Any dialog left from it is also closed.
        disposables.clear();
        dismissLoading();

        Issue issue = article.issue;
        // With no issue, a preview config for the article's service is used with printing off. The
        // popup is shown at the article's page index, or at 0 when there is no source page.
        if (issue == null) {
            ElnoLiaActionsConfig config = ElnoLiaActionsConfig.forPreview(article, serviceFor(article));

            ArticleOptionsPopup popup = createPopup(article, config, textView);
            popup.getConfig().printing = false;
            popup.anchorView = anchor;
            Page page = article.sourceInfo;
            popup.showForArticle(article, x, y, page == null ? 0 : page.index);
        } else {
            // Only publications marked restricted take the restrictions path; all others go
            // straight to showTools.
            if (issue.getPublication() != null && issue.getPublication().restricted) {
                ElnoLiaActionsConfig config = null;

                // Restrictions cached on disk are used before asking the server
                File file = new File(StorageUtils.getSubdirectory("restrictions"), issue.getId());
                LibraryItem publication = issue.getPublication();
                Service service = serviceFor(article);

                try {
                    if (file.exists()) {
                        JsonParser parser = new JsonParser();
                        // The whole file is read and parsed as JSON. An IO failure is logged and
                        // counts as no cached config, which falls through to the server request.
                        JsonElement json = parser.parse(IoUtils.readAll(new FileInputStream(file)).toString());
                        if (json != null)
                            config = ElnoLiaActionsConfig.fromJson(json.getAsJsonObject(), publication, service);
                    }
                } catch (IOException ex) {
                    logging.Logger.e(ex);
                }

                if (config != null) {
                    showWithRestrictions(article, anchor, x, y, config, textView);
                } else {
                    // A dialog already on screen is reused. Otherwise a cancelable one is created
                    // that also closes on a touch outside, with a cancel listener tied to this
                    // presenter.
                    if (loadingDialog == null || !loadingDialog.isShowing()) {
                        loadingDialog = AppContainer.getInstance().getStorageManager().createProgressDialog(
                                context,
                                AppContainer.getInstance().appContext.getResources().getString(R.string.dlg_processing),
                                true,
                                null);
                        loadingDialog.setCanceledOnTouchOutside(true);
                        loadingDialog.setOnCancelListener(
                                new CancelListener(1, this));
                    }
                    io.reactivex.disposables.CompositeDisposable collector = disposables;
                    String issueId = issue.getId();
                    LibraryItem restrictedItem = issue.getPublication();
                    Service requestService = serviceFor(article);
                    // Sends a GET to contentRestrictions/issues with the issue id as the issues
                    // query parameter. The mapper turns the response into a config for that issue
                    // and service.
                    RestRequest request = new RestRequest(requestService, "contentRestrictions/issues");
                    request.addQueryParameter("issues", issueId);
                    io.reactivex.Single response = request.get();
                    RestrictionsMapper mapper = new RestrictionsMapper(issueId, restrictedItem, requestService);
                    // The mapped result is observed on the Android main thread, where the success
                    // and error handlers then run.
                    io.reactivex.Single single = new io.reactivex.internal.operators.single.SingleMap<>(response, mapper).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

                    // Success goes to a view updater holding the article, anchor and position;
                    // errors go to an error handler that also gets animateButton.
                    final io.reactivex.internal.observers.ConsumerSingleObserver consumer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(
                            new ArticleViewUpdater(this, article, anchor, x, y, textView),
                            new ArticleErrorHandler(this, article, anchor, x, y, animateButton));
                    single.subscribe(consumer);
                    // Added to the composite so that the next showPopup or dispose can cancel it.
                    collector.add(consumer);
                }
            } else
                showTools(article, anchor, x, y, animateButton);
        }
    }

    public void showTools(final Article article, View anchor, int xOffset, int yOffset, boolean animateButton) {
        AppConfig config = AppContainer.getInstance().getAppConfiguration();
        // Built with no config, so createPopup derives one from the publication when there is one.
        ArticleOptionsPopup popup = createPopup(article, null, false);
        ElnoLiaActionsConfig elnoLiaActionsConfig = popup.getConfig();
        elnoLiaActionsConfig.translation &= isFeatureEnabled();
        elnoLiaActionsConfig.textViewing = false;
        // Page viewing needs both the app setting and this presenter's enabled flag.
        elnoLiaActionsConfig.pageViewing = config.readingSettings.pageViewEnabled && enabled;
        elnoLiaActionsConfig.printing = false;
        // Listening needs the app setting and, when the presenter holds an issue, that issue's
        // radio support.
        elnoLiaActionsConfig.listening = (issue == null || issue.isRadioSupported()) && config.readingSettings.listeningEnabled;

        // Without animateButton, listening is also dropped when the availability check passes or
        // the article's publication lacks radio support. Commenting, bookmarks and general sharing
        // are turned off.
        if (!animateButton) {
            elnoLiaActionsConfig.listening = elnoLiaActionsConfig.listening & !ArticleToolsBlock.ActionAvailability.isActionAvailable(article, elnoLiaActionsConfig, config);
            // article.issue is read here without a check, so it must not be null on this path.
            if (article.issue.getPublication() != null)
                elnoLiaActionsConfig.listening = elnoLiaActionsConfig.listening & article.issue.getPublication().isRadioSupported();
            elnoLiaActionsConfig.commenting = false;
            elnoLiaActionsConfig.bookmarks = false;
            elnoLiaActionsConfig.generalSharing = false;
        }

        popup.anchorView = anchor;
        Page page = article.sourceInfo;
        popup.showForArticle(article, xOffset, yOffset, page == null ? 0 : page.index);
    }

    public void showRelated(FilterState filterState, View anchor) {
        // A preview config with no article, built from the field service.
        ElnoLiaActionsConfig config = ElnoLiaActionsConfig.forPreview(null, service);
        EmptyArticleState updater = new EmptyArticleState();
        Activity activity = Navigator2.HostLookup.findActivity(context);

        AppContainer.getInstance().getCoreServiceManager().getDefaultService();
        Service service = this.service;

        FeedSource mode = listener.getViewMode();
        ArticleOptionsPopup elnoLia = new ArticleOptionsPopup(activity, mode, null, service, config);
        // An empty article state is the action sheet here, instead of PopupCallbacks.
        elnoLia.actionSheet = updater;
        this.popup = elnoLia;
        elnoLia.anchorView = anchor;
        ElnoLiaActionsConfig elnoLiaActionsConfig = elnoLia.getConfig();
        // Text and page viewing are off, and general sharing is forced on.
        elnoLiaActionsConfig.textViewing = false;
        elnoLiaActionsConfig.pageViewing = false;
        elnoLiaActionsConfig.generalSharing = true;
        elnoLia.showMenu(null, filterState, true, false, true, 0, 0, 0, true, false, false);
    }

    public void showWithAuth(Article article, String token, boolean textView) {
        // Reports the article against the current activity, then asks the news feed service to
        // open comments with the token and a dispatcher tied back to this presenter.
        AppContainer.getInstance().connectionState.report(Navigator2.HostLookup.findActivity(context), article);
        Navigator2 service = AppContainer.getInstance().getNewsFeedService();
        final CallbackDispatcher handler = new CallbackDispatcher(28, this);
        service.openComments(context, article, token, textView, handler);
    }

    public void showWithRestrictions(Article article, View anchor, int xOffset, int yOffset, ElnoLiaActionsConfig base, boolean textView) {
        // createPopup may already have turned off base's translation flag.
        ArticleOptionsPopup popup = createPopup(article, base, textView);
        popup.getConfig().textViewing = false;
        // Page viewing follows only the app setting here, unlike showTools, which also needs
        // enabled.
        popup.getConfig().pageViewing = AppContainer.getInstance().getAppConfiguration().readingSettings.pageViewEnabled;
        popup.getConfig().printing = false;
        // Listening must be allowed by both the restrictions config and the app setting. base is
        // read directly, so it must not be null.
        popup.getConfig().listening = base.listening && AppContainer.getInstance().getAppConfiguration().readingSettings.listeningEnabled;
        popup.anchorView = anchor;
        Page page = article.sourceInfo;
        popup.showForArticle(article, xOffset, yOffset, page == null ? 0 : page.index);
    }

    /**
     * Passes a null name when the article has no issue or publication, which leaves the choice to
     * getServiceOrDefault.
     */
    public static Service serviceFor(Article article) {
        ServicesCache provider = AppContainer.getInstance().getCoreServiceManager();
        Issue issue = article.issue;
        String name = (issue == null || issue.getPublication() == null) ? null : issue.getPublication().getServiceName();
        return provider.getServiceOrDefault(name);
    }

    /**
     * Translation needs the feature flag, and then either app mode or an enabled translation
     * manager. For example, flag on, app mode off and manager on gives true, while flag off gives
     * false whatever the rest.
     */
    public static boolean isFeatureEnabled() {
        if (!AppContainer.getInstance().getAppConfiguration().featureFlags.translationEnabled)
            return false;

        return AppContainer.getInstance().getAppConfiguration().appMode.enabled || AppContainer.getInstance().getScheduleProvider().getTranslationManager().isEnabled();
    }
}
