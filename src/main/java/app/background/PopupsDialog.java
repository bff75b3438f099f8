/*
 * Hosts a local popups page in a translucent full-screen dialog and drives it with TextViewAPI
 * scripts. Native code pushes state into the page through evaluateJs, which posts to the main
 * thread and does nothing once the activity is finishing. The page calls back through JsBridge,
 * registered as "jwindow", whose call() parses a command string and mostly posts the work to the
 * main thread. The show entry points wait on onlineReady, which only setOnlineState sets, and the
 * page's "ready" command triggers that. Reachability updates arrive in accept and may switch the
 * service. closeWebView ends subscriptions and detaches the bridge before dismissing.
 */
package app.background;

import com.evsanor.pressreader.android.core.MainHandler;
import app.client.ArticleLinkAction;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import app.article.Issue;
import app.article.MapCameraUtils;

import app.callbacks3.ContextRunnable;
import app.callbacks3.ReaderRunnable;

import app.callbacks2.OpenPublicationTask;

import auth.AuthProvider;
import auth.BookmarkActionRunnable;

import logging.Logger;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Publication2;
import com.evsanor.pressreader.android.core.net.AuthService;
import com.evsanor.pressreader.android.newspaperview.DeferredAction;
import com.evsanor.pressreader.android.search.SearchView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.library.LibraryItem;

import app.onlineview.OnlineViewResource;

import catalog3.Language;

import app.data.HomeFeedApi;

import org.json.JSONException;
import org.json.JSONObject;

import app.text.util.DeviceInfo;

import app.elnolia.PopupCallback;
import app.elnolia.ElnoLiaActionsConfig;

import sx.QueryParser;

import app.ui2.NetworkUtils;
import app.ui2.ServiceReachabilityManager;
import app.ui2.TaskExecutor;

import app.di5.AppContainer;

import app.geo.StatusItem;

import app.database.NewspaperDao;

import app.repository.ClientConfigRepository;

/**
 * Acts as both the reachability consumer, whose lists arrive in accept, and the popup callback
 * that exposes the actions config.
 */
public final class PopupsDialog extends Dialog implements ServiceReachabilityManager.ServicesProvider, PopupCallback {
    /**
     * Set to 0 by the static initializer at the end of the class.
     */
    public static final int ZERO;
    public final Activity activity;
    public final LibraryItem article;
    /**
     * Written on a TaskExecutor thread in setOnlineState and read on the main thread by the show
     * methods, so volatile makes the write visible there; it stays false until the first
     * setOnlineState call finishes.
     */
    public volatile boolean onlineReady;
    /**
     * Only showHotZone checks this, so the hot-zone path shows the dialog by itself only before
     * the first show(); the other show methods show it whenever it is hidden.
     */
    public boolean firstShowPending;
    /**
     * Guards the one-time work in dismiss; show() resets it, so that work runs once per
     * show/dismiss cycle.
     */
    public boolean dismissed;
    /**
     * Created lazily, and nothing in this class sets it back to null, so showProgress creates and
     * shows a progress dialog at most once per instance.
     */
    public ProgressDialog progressDialog;
    /**
     * Used for the auth ticket, the preload, the service URL and sign-in; accept may replace it or
     * set it to null.
     */
    public Service service;
    /**
     * Most viewer-related commands are dropped while this is null; dismiss calls its onDismissed.
     */
    public MapCameraUtils viewer;
    public SearchView searchView;
    /**
     * Reassigned from the reader view models on each externalAuthentication command before the
     * provider is looked up.
     */
    public ClientConfigRepository authProviders;
    /**
     * Rebuilt on each ready-path showAdvSearch call; its JSON is what the page receives.
     */
    public ArticleLinkAction searchRequest;
    /**
     * Built once from the constructor's service and article; the "ready" command evaluates its
     * toString() as a script.
     */
    public final ElnoLiaActionsConfig actions;
    /**
     * Holds the reachability subscription and each non-null sign-in request, so a single dispose
     * in closeWebView ends them all.
     */
    public final CompositeDisposable disposables;
    public final WebView webView;
    /** Run once when the dialog is dismissed (null: nothing runs). */
    public Runnable dismissCallback;

    /**
     * Builds the web view, loads the popups page from the online-view resource directory and
     * subscribes to reachability, all before the dialog is shown.
     */
    public PopupsDialog(Activity activity, LibraryItem article, Service service) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        // Starts true so the first showHotZone call that finds the page ready shows the dialog.
        this.firstShowPending = true;
        this.disposables = new CompositeDisposable();
        this.article = article;
        this.service = service;
        this.activity = activity;
        this.actions = ElnoLiaActionsConfig.forArticle(service, article);
        this.webView = new WebView(activity);
        // Both -1 values are MATCH_PARENT, so the web view fills the whole dialog.
        this.webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        this.setContentView(this.webView);
        this.webView.setBackgroundColor(16777215);
        WebSettings settings;
        (settings = this.webView.getSettings()).setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // Page scripts call jwindow.call(...), and scripts built in call() also make the page
        // answer through jwindow.share and jwindow.getResults.
        this.webView.addJavascriptInterface(new JsBridge(), "jwindow");
        this.webView.setWebViewClient(new DialogWebViewClient() {
            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto: links go to a SENDTO intent; with no handler the error is only logged,
                // and true is still returned so the web view never loads the link itself.
                if (url.startsWith("mailto:")) {
                    Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse(url));
                    try {
                        PopupsDialog.this.activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger.error(e);
                    }
                    return true;
                } else if (url.startsWith("http") && PopupsDialog.this.activity != null) {
                    // ask before leaving the app for an external link
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(PopupsDialog.this.activity,
                            R.style.Theme_Pressreader_Info_Dialog_Alert);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(PopupsDialog.this.activity.getString(R.string.navigate_external_link, url));
                    builder.setNegativeButton(R.string.btn_no, new DismissClickListener(0));
                    // The No button uses DismissClickListener(0); Yes hands this client and the
                    // url to OpenLinkClickListener.
                    builder.setPositiveButton(R.string.btn_yes, new OpenLinkClickListener(this, url));
                    builder.show();
                    // Any url starting with "http", https included, is always taken over here, so
                    // the popup page stays loaded whichever button is pressed.
                    return true;
                } else {
                    // Every other scheme, file: included, falls through to the default
                    // WebViewClient handling.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Returning null lets the web view load every request itself.
                return null;
            }
        });
        this.webView.setWebChromeClient(new FileChooserClient(activity));
        File file;
        // The page is always the file popups.html inside the online-view resource directory.
        String path = (file = new File(OnlineViewResource.onlineViewFiles.getResourceDir(), "popups.html")).getAbsolutePath();

        this.webView.loadUrl("file://" + (path.startsWith("/") ? "" : "/") + path + (path.endsWith("popups.html") ? "?systemName=Android" : ""));
        // The disposable is kept in disposables so closeWebView ends the subscription.
        this.disposables.add(AppContainer.getInstance().getServiceReachability().subscribe(this));
    }

    /**
     * Left empty, so calls through this method never change the dialog's visibility; only show and
     * dismiss do.
     */
    @Override
    public final void setVisible(boolean visible) {
    }

    /**
     * Picks the service the page should use. The current one is kept if it is still configured and
     * reachable. Otherwise it falls back to the active service, then the only configured service
     * even when unreachable, then the first reachable one. For example, if service A was removed
     * and B is active, service becomes B and the finally block sends B's IsDeviceAccount flag.
     */
    @Override
    public final void accept(List value) {
        List services = value;
        // A service that was removed from the manager is cleared first, so previous is null and
        // any replacement counts as a change.
        if (!AppContainer.getInstance().getCoreServiceManager().getAllServices().contains(this.service)) {
            this.service = null;
        }
        Service previous = this.service;

        try {
            List reachable;
            // Returning here still runs the finally block, but then previous equals current, so
            // nothing is sent.
            if ((reachable = AppContainer.getInstance().getServiceReachability().getServices(false)).contains(this.service)) {
                return;
            }

            Service active;
            if ((active = AppContainer.getInstance().getCoreServiceManager().getActiveService()) != null) {
                this.service = active;
            } else {
                ArrayList all = new ArrayList(AppContainer.getInstance().getCoreServiceManager().getAllServices());
                if (all.size() == 1) {
                    this.service = (Service) all.get(0);
                } else if (reachable.size() > 0) {
                    this.service = (Service) reachable.get(0);
                }
            }
        } finally {
            // The page is told only about a change to a non-null service; a service that stays
            // null or stays the same sends nothing.
            Service current = this.service;
            if (previous != current && current != null) {
                StringBuilder builder = (new StringBuilder("TextViewAPI.Parameters({ IsDeviceAccount:")).append(current.isDeviceAccount() ? "1" : "0").append("})");
                this.evaluateJs(builder.toString());
                // Re-sends the online state so the page gets a ticket for the newly chosen
                // service.
                this.setOnlineState(false);
            }
        }
    }

    @Override
    public final ElnoLiaActionsConfig getConfig() {
        return this.actions;
    }

    @Override
    public final void bindView(View view) {
    }

    /**
     * Disposing first stops further reachability updates and sign-in callbacks. The bridge is then
     * removed so the page can no longer call native code, and the page is blanked before dismiss;
     * a failure in either web view step is logged and does not stop the steps after it.
     */
    public final void closeWebView() {
        WebView view = this.webView;
        this.disposables.dispose();

        try {
            view.removeJavascriptInterface("jwindow");
        } catch (Throwable e) {
            Logger.error(e);
        }

        try {
            view.loadUrl("about:blank");
        } catch (Throwable e) {
            Logger.error(e);
        }

        this.dismiss();
    }

    /**
     * super.dismiss() runs on every call, but hiding the page's dialogs, notifying the viewer and
     * running dismissCallback happen only once until the next show().
     */
    @Override
    public final void dismiss() {
        super.dismiss();
        if (!this.dismissed) {
            this.dismissed = true;
            this.evaluateJs("TextViewAPI.HideAllDialogs()");
            MapCameraUtils currentViewer = this.viewer;
            if (currentViewer != null) {
                currentViewer.onDismissed();
            }
            if (this.dismissCallback != null) {
                this.dismissCallback.run();
            }
        }
    }

    /**
     * The cancel listener receives this dialog, so cancelling the progress dialog acts on this
     * dialog through DismissOnCancelListener.
     */
    public final void showProgress() {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.activity);
            this.progressDialog.setMessage(AppContainer.getInstance().appContext.getResources().getString(R.string.dlg_processing));
            this.progressDialog.show();
            this.progressDialog.setOnCancelListener(new DismissOnCancelListener(this));
        }
    }

    /**
     * Same as evaluateJs but routed through DispatchTask with a 500 ms delay; the finishing check
     * happens when the task is posted, not when it runs.
     */
    public final void evaluateJsDelayed(String script) {
        if (!this.activity.isFinishing()) {
            MainHandler.init();
            MainHandler.mainHandler.postDelayed(new DispatchTask(0, this, script), 500L);
        }
    }

    /**
     * Logs the script under this class's tag, then posts it to the main handler together with the
     * web view, since a WebView must be used on the main thread while this is also called from
     * TaskExecutor and bridge threads.
     */
    public final void evaluateJs(String script) {
        if (!this.activity.isFinishing()) {
            StringBuilder msgBuilder;
            msgBuilder = new StringBuilder("runJavaScript:");
            msgBuilder.append(script);
            String debugMsg = msgBuilder.toString();
            Logger.Tree tree = Logger.tree;
            tree.tag(PopupsDialog.class.getSimpleName());
            tree.debug(debugMsg);

            // init() is called before every use of mainHandler in this class.
            MainHandler.init();
            MainHandler.mainHandler.post(new com.facebook.MainThreadRunnable(1, this.webView, script));
        }
    }

    /**
     * Until the page reports ready, posts DeferredCallback with the silent flag after 250 ms,
     * showing progress unless silent. Once ready, shows the dialog only on its first showing,
     * hides the web view with visibility 4, refreshes the online state and asks the page for a
     * full hot-zone check after 500 ms.
     */
    public final void showHotZone(boolean silent) {
        if (!this.onlineReady) {
            if (!silent) {
                this.showProgress();
            }

            MainHandler.init();
            MainHandler.mainHandler.postDelayed(new DeferredCallback(this, silent), 250L);
        } else {
            if (this.firstShowPending && !this.isShowing() && !this.activity.isFinishing()) {
                this.show();
                this.webView.setVisibility(4);
            }

            this.setOnlineState(false);
            this.evaluateJsDelayed("TextViewAPI.FullCheckHotZoneDialog()");
        }
    }

    /**
     * Unlike showHotZone this shows the dialog whenever it is hidden. The message is quoted with
     * JSONObject.quote, so a null message becomes the string "null" and a message such as say "hi"
     * reaches the page as "say \"hi\"".
     */
    public final void showInvalidSubscription(String message) {
        if (!this.onlineReady) {
            this.showProgress();
            MainHandler.init();
            MainHandler.mainHandler.postDelayed(new DeferredAction(this, message, 1), 250L);
        } else {
            if (!this.isShowing() && !this.activity.isFinishing()) {
                this.show();
                this.webView.setVisibility(4);
            }

            this.setOnlineState(false);
            StringBuilder builder = (new StringBuilder("TextViewAPI.showInvalidSubscriptionDialog(")).append(JSONObject.quote(String.valueOf(message))).append(")");
            this.evaluateJs(builder.toString());
        }
    }

    /**
     * Defers through ContextRunnable until ready; once ready, stores a new ArticleLinkAction for
     * the query and passes its JSON to ShowAdvSearchDialog through the delayed path.
     */
    public final void showAdvSearch(String query) {
        if (!this.onlineReady) {
            this.showProgress();
            MainHandler.init();
            MainHandler.mainHandler.postDelayed(new ContextRunnable(this, query, 1), 250L);
        } else {
            if (!this.isShowing() && !this.activity.isFinishing()) {
                this.show();
                this.webView.setVisibility(4);
            }

            this.setOnlineState(false);
            this.searchRequest = new ArticleLinkAction(query);
            StringBuilder builder = (new StringBuilder("TextViewAPI.ShowAdvSearchDialog(")).append(((JSONObject) this.searchRequest.getJson()).toString()).append(")");
            this.evaluateJsDelayed(builder.toString());
        }
    }

    /**
     * When connected and not in offline mode, fetches the auth ticket and cached preload on a
     * background task, passing refresh to both. A non-empty ticket sends something like
     * {"state":"online","localserver":false,"ticket":"T"}; an empty ticket or any thrown error
     * sends the offline state. Without a network, or in offline mode, offline is sent and
     * onlineReady is set at once.
     */
    public final void setOnlineState(final boolean refresh) {
        if (NetworkUtils.isConnected() && !AppContainer.getInstance().getAppConfiguration().appMode.isOfflineMode()) {
            TaskExecutor.DEFAULT.submit(new TaskExecutor.CancellableTask() {
                @Override
                public final void run() {
                    // If the activity is finishing, the task does nothing and onlineReady keeps
                    // its old value.
                    if (!PopupsDialog.this.activity.isFinishing()) {
                        try {
                            String authTicket = AuthService.fetchAuthTicket(PopupsDialog.this.service, refresh);
                            JsonElement preload = HomeFeedApi.getCachedPreload(PopupsDialog.this.service, refresh);
                            if (!TextUtils.isEmpty(authTicket)) {
                                JSONObject json = new JSONObject();
                                try {
                                    json.putOpt("state", "online");
                                    json.putOpt("localserver", PopupsDialog.this.service.isOffline());
                                    json.putOpt("ticket", authTicket);
                                    if (preload != null) {
                                        // The preload key is added only when a cached preload
                                        // exists.
                                        json.putOpt("preload", preload);
                                    }

                                    PopupsDialog.this.evaluateJs("TextViewAPI.SetOnlineState(" + json.toString() + ")");

                                } catch (JSONException e) {
                                    // After a JSONException no state is sent at all, but the
                                    // finally block still marks the page ready.
                                    Logger.error(e);
                                }

                            } else {
                                PopupsDialog.this.evaluateJs("TextViewAPI.SetOnlineState({ state:'offline'})");
                            }
                        } catch (Throwable e) {
                            Logger.error(e);
                            PopupsDialog.this.evaluateJs("TextViewAPI.SetOnlineState({ state:'offline'})");
                        } finally {
                            // Set whether the fetch succeeded or failed, so the show methods stop
                            // deferring once one attempt has finished.
                            PopupsDialog.this.onlineReady = true;
                        }
                    }
                }
            });
        } else {
            this.evaluateJs("TextViewAPI.SetOnlineState({state:'offline'})");
            this.onlineReady = true;
        }
    }

    /**
     * Clears both flags so showHotZone stops showing the dialog by itself and the next dismiss
     * runs its one-time work.
     */
    @Override
    public final void show() {
        super.show();
        this.firstShowPending = false;
        this.dismissed = false;
    }

    /** Shows the dialog with the page at url in its web view. */
    public final void show(String url) {
        // The dialog is shown before the load, so show()'s flag resets happen first.
        show();
        this.webView.loadUrl(url);
    }

    /** The popups' web view client; the external-link prompt reaches the dialog (and its activity) through owner. */
    public class DialogWebViewClient extends WebViewClient {
        /**
         * Holds the enclosing dialog so the external-link prompt can reach the dialog and its
         * activity.
         */
        public final PopupsDialog owner = PopupsDialog.this;
    }

    public final class JsBridge {

        /** The dialog this bridge belongs to (the outer instance, which Kotlin callers cannot name). */
        public PopupsDialog getDialog() {
            return PopupsDialog.this;
        }
        /**
         * The page's share scripts end here, and the body does nothing with the target or data.
         */
        @JavascriptInterface
        public void share(String target, String data) {
        }

        /**
         * Data is dropped when there is no viewer; otherwise command and data go to
         * PopupResultsRunnable on the main thread. The startSearch and showUserProfileView
         * branches make the page call this.
         */
        @JavascriptInterface
        public void getResults(final String command, final String data) {
            if (PopupsDialog.this.viewer != null) {
                MainHandler.init();
                MainHandler.mainHandler.post(new com.facebook.internal.PopupResultsRunnable(this, command, data));
            }
        }

        /**
         * Accepts either a bare http(s) URL or a query string that QueryParser turns into a map
         * holding a "cmd" entry and its arguments. Commands up to "bookmarked" match without
         * regard to case, while those from "signIn" on must match exactly.
         */
        @JavascriptInterface
        public void call(String jsonString) {
            StringBuilder builder = (new StringBuilder("requestFromHtmlView ")).append(jsonString);
            String dbgMsg = builder.toString();
            Logger.Tree tree = Logger.tree;
            tree.tag(PopupsDialog.class.getSimpleName());
            tree.debug(dbgMsg);

            if (jsonString.startsWith("http://") || jsonString.startsWith("https://")) {
                MainHandler.init();
                // A URL is handed straight to DispatchRunnable on the main thread and no command
                // parsing is done.
                MainHandler.mainHandler.post(new DispatchRunnable(0, this, jsonString));
                return;
            }

            HashMap params = QueryParser.parse(jsonString);
            // Removing "cmd" leaves params with only the command's arguments, such as "tokens",
            // "artid" or "status".
            String command = (String) params.remove("cmd");
            if (command.equalsIgnoreCase("modalSet")) {
                MainHandler.init();
                MainHandler.mainHandler.post(new ReaderRunnable(2, this));

            } else if (command.equalsIgnoreCase("modalReset")) {
                if (!PopupsDialog.this.activity.isFinishing()) {
                    MainHandler.init();
                    MainHandler.mainHandler.post(new com.facebook.appevents.PopupHideRunnable(2, PopupsDialog.this));
                }
            } else if (command.equalsIgnoreCase("init")) {
                // Gathers device details for TextViewAPI.Init, then sends the service URL, account
                // parameters, share overrides and one registration per external auth provider.
                String deviceModel = Build.MODEL;
                // A screen layout size above 3 counts as a tablet; everything else is reported as
                // a phone.
                String deviceType = DeviceInfo.screenLayoutSize > 3 ? "Tablet" : "Phone";
                String deviceName = Build.DISPLAY;
                String osVersion = Build.VERSION.RELEASE;
                String deviceManufacturer = Build.MANUFACTURER;
                String cssApply = AppContainer.getInstance().appContext.getString(R.string.smart_flow_custom_css);
                // Joins the normalized language code, a hyphen and the lowercased country, so a
                // default country of US gives a suffix of -us.
                String rfc5646 = Language.normalizeCode(Locale.getDefault().getLanguage()) + "-" + Locale.getDefault().getCountry().toLowerCase();

                StringBuilder deviceInfoConfig = new StringBuilder("{systemName:'Android', ");
                deviceInfoConfig.append("deviceModel:'").append(deviceModel).append("', ");
                deviceInfoConfig.append("deviceType:'").append(deviceType).append("', ");
                deviceInfoConfig.append("deviceName:'").append(deviceName).append("', ");
                deviceInfoConfig.append("osVer:'").append(osVersion).append("', ");
                deviceInfoConfig.append("manufacturer:'").append(deviceManufacturer).append("', ");
                deviceInfoConfig.append("debug:'0', applycss:'").append(cssApply).append("', uiLanguage:'").append(rfc5646).append("' }");
                String deviceConfigStr = deviceInfoConfig.toString();

                StringBuilder deviceConfigInit = new StringBuilder("TextViewAPI.Init(");
                deviceConfigInit.append(deviceConfigStr);
                deviceConfigInit.append(")");
                PopupsDialog.this.evaluateJs(deviceConfigInit.toString());

                StringBuilder accountConfigScript = new StringBuilder("TextViewAPI.SetUrlsProvider(");
                String serviceUrl = OnlineViewResource.onlineViewResource.getServiceUrl(PopupsDialog.this.service);
                accountConfigScript.append("{serviceUrl:'").append(serviceUrl).append("'}");
                accountConfigScript.append(")");
                PopupsDialog.this.evaluateJs(accountConfigScript.toString());

                // "0" only when there is a service and it is not a device account; a null service
                // reports "1".
                String isDeviceAccount = PopupsDialog.this.service != null && !PopupsDialog.this.service.isDeviceAccount() ? "0" : "1";
                // Smart flow counts as enabled ("0") only when the user setting is on and there is
                // an article that is neither updated nor downloaded; every other case sends "1".
                String isSmartFlowDisabled = AppContainer.getInstance().getUserSettings().isSmartFlowEnabled() && PopupsDialog.this.article != null && !PopupsDialog.this.article.isUpdated() && !PopupsDialog.this.article.isDownloaded() ? "0" : "1";
                String parametersStr = "TextViewAPI.Parameters({ IsDeviceAccount:" + isDeviceAccount + ", noEventStream:1, SFisDisabled:" + isSmartFlowDisabled + ", enableOpinions:0, allowDeviceAccountSharing: 0})";
                PopupsDialog.this.evaluateJs(parametersStr);

                PopupsDialog.this.evaluateJs("TextViewAPI.contextMenuOverride('share')");
                PopupsDialog.this.evaluateJs("TextViewAPI.ActionsConfig({config: {native: {sharing: {email: true, facebook:true, twitter:true}}}})");

                Collection providers = AppContainer.getInstance().getReaderViewModels().getProviders().values();

                AuthProvider provider;
                // The update clause runs after each body, so every provider's id is quoted and
                // registered once, in iteration order; with no providers nothing is sent.
                for (Iterator iterator = providers.iterator(); iterator.hasNext(); PopupsDialog.this.evaluateJs("TextViewAPI.registerExternalAuthentication(" + JSONObject.quote(String.valueOf(provider.getId())) + ")")) {
                    provider = (AuthProvider) iterator.next();
                }
            } else if (command.equalsIgnoreCase("ready")) {
                // Sends the issue metadata and then the action config when there is an article;
                // the online state is requested in every case, so the show methods can stop
                // deferring.
                LibraryItem item = PopupsDialog.this.article;
                if (item != null) {
                    ElnoLiaActionsConfig config = PopupsDialog.this.actions;
                    if (item != null) {
                        try {
                            JSONObject articleSettings = new JSONObject();
                            articleSettings.putOpt("id", item.getIssueCode());
                            articleSettings.putOpt("mid", item.getTimestamp());
                            articleSettings.putOpt("isRadioAvailable", item.isRadioSupported() ? 1 : 0);
                            // Language and smartVersion are sent only when the article has an
                            // index.
                            if (item.articleIndex != null) {
                                articleSettings.putOpt("language", item.getIssueInfo().language);
                                articleSettings.putOpt("smartVersion", item.getIssueInfo().getVersion());
                            }

                            articleSettings.putOpt("title", item.getTitle());
                            PopupsDialog.this.evaluateJs("TextViewAPI.InitIssue(" + articleSettings.toString() + ")");
                        } catch (JSONException e) {
                            Logger.error(e);
                        }

                        // Sent even when building InitIssue failed; the config's toString() is
                        // evaluated as the script itself.
                        PopupsDialog.this.evaluateJs(config.toString());
                    } else {
                        PopupsDialog.this.evaluateJs("TextViewAPI.ActionsConfig({})");
                    }
                }

                PopupsDialog.this.setOnlineState(false);
            } else if (command.equalsIgnoreCase("updateOnlineState")) {
                // The same request as after "ready", but with refresh set to true for both the
                // ticket and the preload.
                PopupsDialog.this.setOnlineState(true);
            } else if (command.equalsIgnoreCase("share") || command.startsWith("share.")) {
                // With tokens, asks the page to hand its waiting data back through jwindow.share,
                // with "share." removed from the command; for example, share.email with tokens abc
                // yields jwindow.share("email",TextViewAPI.getWaitingData("abc")).
                if (params.containsKey("tokens")) {
                    StringBuilder shareConfig = new StringBuilder("jwindow.share(").append(JSONObject.quote(command.replace("share.", ""))).append(",TextViewAPI.getWaitingData(");
                    String shareTokens = (String) params.get("tokens");
                    PopupsDialog.this.evaluateJs(shareConfig.append(JSONObject.quote(String.valueOf(shareTokens))).append("))").toString());
                    return;
                }
                MainHandler.init();
                // Without tokens, the share goes to PopupShareRunnable on the main thread.
                MainHandler.mainHandler.post(new com.facebook.bolts.PopupShareRunnable(2, this));
            } else if (command.equalsIgnoreCase("listen")) {
                if (PopupsDialog.this.viewer != null) {
                    MainHandler.init();
                    MainHandler.mainHandler.post(new androidx.lifecycle.SwitchRunnable(1, this));
                }
            } else if (command.equalsIgnoreCase("print")) {
                // printing is not supported here
            } else if (command.equalsIgnoreCase("textview")) {
                if (PopupsDialog.this.viewer != null) {
                    MainHandler.init();
                    MainHandler.mainHandler.post(new androidx.fragment.app.DispatchRunnable(2, this));
                }
            } else if (command.equalsIgnoreCase("pageview")) {
                // Stays true unless another issue is opened below, which blocks the in-viewer
                // popup.
                boolean openPopup = true;
                String articleId;
                String issueId;
                if (params.containsKey("artid") || params.containsKey("issueid")) {
                    articleId = (String) params.get("artid");
                    issueId = (String) params.get("issueid");
                    String pageNumStr = (String) params.get("page");
                    String listIndexStr = (String) params.get("listIndex");
                    // Counts as another issue when issueid is non-empty and either there is no
                    // article or its issue code differs.
                    if (!TextUtils.isEmpty(issueId) && (PopupsDialog.this.article == null || !PopupsDialog.this.article.getIssueCode().equals(issueId))) {
                        // open another issue
                        String timestamp = issueId.substring(0, 4);
                        NewspaperDao publications = AppContainer.getInstance().getBookRepository();
                        Publication2 nesInfo = publications.findNewspaper(null, timestamp);
                        if (!TextUtils.isEmpty(listIndexStr) && nesInfo != null) {
                            // The list index is recorded only when it is present and the newspaper
                            // was found.
                            AppContainer.getInstance().connectionState.updateListIndex(Integer.parseInt(listIndexStr), nesInfo.getDisplayCid());
                        }

                        LibraryItem newArticle = AppContainer.getInstance().getUserProvider().findIssue(issueId);
                        // An issue that is found opens through its intent with the article id and
                        // page number as extras, and nothing else runs.
                        if (newArticle != null) {
                            Intent intent = AppContainer.getInstance().getNewsFeedService().createIssueIntent(newArticle, null);
                            intent.putExtra("article_id", articleId);
                            intent.putExtra("page_number", pageNumStr);
                            PopupsDialog.this.activity.startActivity(intent);
                            return;
                        }

                        String dateStr;
                        // A date is derived only for ids longer than four characters that
                        // Issue.parseDate accepts, and is formatted as year-month-day with
                        // Locale.US; otherwise dateStr stays null.
                        if (issueId.length() > 4) {
                            Date issueDate = Issue.parseDate(issueId);

                            if (issueDate != null) {
                                dateStr = (new SimpleDateFormat("yyyy-MM-dd", Locale.US)).format(issueDate);
                            } else {
                                dateStr = null;
                            }
                        } else {
                            dateStr = null;
                        }

                        MainHandler.init();
                        // The publication is opened from the id prefix and the date, which may be
                        // null.
                        MainHandler.mainHandler.post(new OpenPublicationTask(this, timestamp, dateStr, 2));
                        openPopup = false;
                    }
                }

                // The popup opens in the viewer only when no other issue was opened and a viewer
                // exists.
                if (openPopup && PopupsDialog.this.viewer != null) {
                    MainHandler.init();
                    MainHandler.mainHandler.post(new com.facebook.appevents.PopupOpenRunnable(1, this));
                }
            } else if (command.equalsIgnoreCase("showCatalog")) {
                MainHandler.init();
                MainHandler.mainHandler.post(new androidx.activity.ActionRunnable(4, this));
            } else if (command.equalsIgnoreCase("startSearch")) {
                // Asks the page to pass the waiting data for these tokens back through getResults
                // with the startSearch command.
                StringBuilder searchConfig = (new StringBuilder("jwindow.getResults('startSearch', TextViewAPI.getWaitingData("));
                String searchTokens = (String) params.get("tokens");
                PopupsDialog.this.evaluateJs(searchConfig.append(JSONObject.quote(String.valueOf(searchTokens))).append("))").toString());
            } else if (command.equalsIgnoreCase("bookmarked")) {
                // A bookmark command without artid is ignored.
                if (params.containsKey("artid")) {
                    MainHandler.init();
                    MainHandler.mainHandler.post(new BookmarkActionRunnable(3, this, params));
                }
            } else if (command.equals("signIn")) {
                // Exact-case match; a "signin" command matches nothing here.
                MainHandler.init();
                MainHandler.mainHandler.post(new androidx.activity.DeferredAction(4, this));
                return;
            } else if (command.equals("showUserProfileView")) {
                StringBuilder profileConfig = new StringBuilder("jwindow.getResults('showUserProfileView', TextViewAPI.getWaitingData(");
                String profileTokens = (String) params.get("tokens");
                // Same round trip as startSearch, but tagged showUserProfileView.
                PopupsDialog.this.evaluateJs(profileConfig.append(JSONObject.quote(String.valueOf(profileTokens))).append("))").toString());
                return;
            } else if (command.equals("hotzonestatuschanged")) {
                // A fetch is scheduled only when the reported status code maps to a status that
                // differs from the current one.
                if (AppContainer.getInstance().getRatingProvider().currentStatus.getStatus() != StatusItem.Status.Companion.fromCode(Integer.parseInt((String) params.get("status")))) {
                    AppContainer.getInstance().getRatingProvider().scheduleFetch(false);
                }
            } else if (command.equals("articleCommentsCountUpdate")) {
                if (PopupsDialog.this.viewer != null) {
                    MainHandler.init();
                    MainHandler.mainHandler.post(new com.facebook.appevents.codeless.PreviewImageOrCommentCountRunnable(3, this, params));
                }
            } else if (command.equals("externalAuthentication")) {
                // The provider is looked up by the page's provider id; authtype "signup" passes
                // true to signIn, and any other value passes false.
                String providerId = (String) params.get("provider");
                PopupsDialog.this.authProviders = AppContainer.getInstance().getReaderViewModels();
                AuthProvider provider = PopupsDialog.this.authProviders.getAccountProvider(providerId);
                if ("signup".equals(params.get("authtype"))) {
                    Disposable authRequest = provider.signIn(PopupsDialog.this.activity, PopupsDialog.this.service, true, null, new AuthProvider.ProviderCallback() {
                        @Override
                        public final void onError(String error) {
                            PopupsDialog.this.evaluateJs("TextViewAPI.processExternalAuth()");
                        }

                        @Override
                        public final void onSuccess(String providerId, boolean showMessage) {
                            // On success the page gets the quoted provider id; errors call
                            // processExternalAuth with no argument.
                            PopupsDialog.this.evaluateJs("TextViewAPI.processExternalAuth(" + JSONObject.quote(String.valueOf(providerId)) + ")");
                        }
                    });

                    // A request that returns a disposable is tracked, so closeWebView cancels it;
                    // a null one is not tracked.
                    if (authRequest != null) {
                        PopupsDialog.this.disposables.add(authRequest);
                        return;
                    }
                } else {
                    Disposable authRequest = provider.signIn(PopupsDialog.this.activity, PopupsDialog.this.service, false, null, new AuthProvider.ProviderCallback() {
                        @Override
                        public final void onError(String error) {
                            PopupsDialog.this.evaluateJs("TextViewAPI.processExternalAuth()");
                        }

                        @Override
                        public final void onSuccess(String providerId, boolean showMessage) {
                            PopupsDialog.this.evaluateJs("TextViewAPI.processExternalAuth(" + JSONObject.quote(String.valueOf(providerId)) + ")");
                        }
                    });

                    if (authRequest != null) {
                        PopupsDialog.this.disposables.add(authRequest);
                        return;
                    }
                }
            } else if (command.equals("showAccount")) {
                MainHandler.init();
                MainHandler.mainHandler.post(new androidx.activity.PostedAction(3, this));
                return;
            } else if (command.equals("openUrlInExternalBrowser")) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    // The url argument is opened with a VIEW intent; if no app handles it, the
                    // error is only logged.
                    intent.setData(Uri.parse((String) params.get("url")));
                    PopupsDialog.this.activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.error(e);
                }
            } else if (command.equals("pagesetupdated")) {
                // The viewer is captured before posting so the runnable uses the viewer set at
                // call time even if the field changes before it runs.
                final MapCameraUtils currentViewer = PopupsDialog.this.viewer;
                if (currentViewer != null) {
                    MainHandler.init();
                    MainHandler.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            currentViewer.onPageSetUpdated();
                        }
                    });
                }
                return;
            } else if (command.equals("documentview") && params.containsKey("documentId")) {
                String documentId = (String) params.get("documentId");
                String listIndexStr = (String) params.get("listIndex");
                if (!TextUtils.isEmpty(documentId)) {
                    MainHandler.init();
                    MainHandler.mainHandler.post(new RouteRunnable(this, documentId, listIndexStr, 0));
                }
            }
        }

        /**
         * Package-private access to the dialog, used by AuthCallback to evaluate scripts on it.
         */
        final PopupsDialog outer() {
            return PopupsDialog.this;
        }
    }

    static {
        // The only assignment of ZERO.
        ZERO = 0;
    }
}
