package app.client.shared.core.reading.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsanor.pressreader.android.article.ArticleDataProvider;
import com.evsanor.pressreader.android.query.SearchArgs;
import com.evsanor.pressreader.android.server.images.LocalImageServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.article.Article;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import logging.Logger;
import sx.QueryParser;

/**
 * The reader's article controller; its ArticleMode is the one the flow views take, so a mode
 * chosen here reaches them unchanged.
 * <p>
 * A controller made for a web view drives the text-view page shown in it: it loads the page's
 * file, answers the page's commands on the "jwindow" bridge (init, ready, results) and runs the
 * page's TextViewAPI scripts on the main thread; the view that owns it hears the page's events
 * through its callbacks.
 */
public class ArticleController extends lib.app.shared.core.reading.articles.ArticleController {

    /** The tooltip features the page has reported elements for (the keys of its tooltip results). */
    public static final List<String> TOOLTIP_KEYS = new ArrayList<>();

    public WebView webView;
    public ArticleDataProvider provider;
    public ArticleMode mode;
    public ArticleControllerCallbacks callbacks;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final CompositeDisposable disposables = new CompositeDisposable();
    public Disposable loadSubscription = Disposables.disposed();
    public final ResourceState resourceState = new ResourceState();
    public final LocalImageServer imageServer = new LocalImageServer();
    public final FlowConfig config = new FlowConfig();

    public volatile boolean isPageLoaded;
    public volatile boolean isContentReady;
    public volatile boolean isDestroyed;
    public boolean tooltipsEnabled = true;
    public boolean paused;
    public boolean active;

    /** Entries of the page's own history, as the page last reported them. */
    public int historySize;
    /** The article the flow shows. */
    public Article article;
    /** The PDF of the issue the flow is shown over, when the screen hands one on (the view releases it). */
    public app.theme.ArticleTheme pdfController;
    /** The mode and arguments to hand to the page once it is ready. */
    public SearchArgs pendingArgs;
    public TooltipState tooltipState = new TooltipState();

    public Runnable tooltipRequestTask = new Runnable() {
        @Override
        public void run() {
            if (isPageLoaded && !isDestroyed) {
                executeScript("jwindow.getResults('getTooltipElements', TextViewAPI.getTooltipElements());");
            }
        }
    };
    public Runnable tooltipUpdateTask;
    private Runnable searchTask;

    /** The handlers results of started activities go to (the page's sign-in, its other requests). */
    public ActivityResultHandler authResultHandler;
    public ActivityResultHandler activityResultHandler;

    public ArticleController() {
    }

    public ArticleController(WebView webView, ArticleDataProvider provider, ArticleMode mode) {
        this.webView = webView;
        this.provider = provider;
        this.mode = mode;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        webView.addJavascriptInterface(new JsBridge(), "jwindow");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                isPageLoaded = true;
                handler.removeCallbacks(tooltipRequestTask);
                handler.postDelayed(tooltipRequestTask, 7000);
            }
        });
    }

    /** Runs a script of the page on the main thread; nothing runs once the controller is destroyed. */
    public void executeScript(final String script) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed && webView != null) {
                    webView.evaluateJavascript(script, null);
                }
            }
        });
    }

    public void loadUrl(String url) {
        if (!isDestroyed && webView != null) {
            webView.loadUrl(url);
        }
    }

    /** Searches the typed query after the delay; a newer query replaces one still waiting. */
    public void searchDelayed(final String query, int delayMillis) {
        if (searchTask != null) {
            handler.removeCallbacks(searchTask);
        }
        searchTask = new Runnable() {
            @Override
            public void run() {
                SearchArgs args = new SearchArgs();
                args.setQuery(query);
                open(ArticleMode.Search, args);
            }
        };
        handler.postDelayed(searchTask, delayMillis);
    }

    /** Opens the page in the mode with its arguments: at once when the page is ready, else when it is. */
    public void open(ArticleMode mode, SearchArgs args) {
        this.mode = mode;
        if (args != null && args.article != null) {
            this.article = args.article;
        }
        pendingArgs = args != null ? args : new SearchArgs();
        if (isContentReady) {
            sendPending();
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (webView != null) {
            if (paused) {
                webView.onPause();
            } else {
                webView.onResume();
            }
        }
    }

    private void sendPending() {
        SearchArgs args = pendingArgs;
        if (args == null) {
            return;
        }
        pendingArgs = null;
        try {
            JSONObject json = new JSONObject();
            json.put("mode", mode.name());
            json.putOpt("query", args.getQuery());
            json.putOpt("params", args.getParams());
            if (args.article != null) {
                json.putOpt("articleId", args.article.getId());
            }
            executeScript("TextViewAPI.Parameters(" + json + ")");
        } catch (JSONException e) {
            Logger.error(e);
        }
    }

    private void sendInit() {
        String deviceType = webView != null && webView.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "Tablet" : "Phone";
        StringBuilder init = new StringBuilder("TextViewAPI.Init({systemName:'Android', ");
        init.append("deviceModel:'").append(Build.MODEL).append("', ");
        init.append("deviceType:'").append(deviceType).append("', ");
        init.append("deviceName:'").append(Build.DISPLAY).append("', ");
        init.append("osVer:'").append(Build.VERSION.RELEASE).append("', ");
        init.append("manufacturer:'").append(Build.MANUFACTURER).append("', ");
        init.append("debug:'0', uiLanguage:'").append(Locale.getDefault().getLanguage()).append('-')
                .append(Locale.getDefault().getCountry().toLowerCase(Locale.ROOT)).append("' })");
        executeScript(init.toString());
    }

    /** The page's results for a request made with jwindow.getResults(command, data). */
    void onResults(String command, String data) {
        if (isDestroyed) {
            return;
        }
        try {
            if ("getTooltipElements".equals(command)) {
                JSONObject elements = new JSONObject(data);
                tooltipState = new TooltipState();
                tooltipState.elements = elements;
                for (Iterator<String> keys = elements.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!TOOLTIP_KEYS.contains(key)) {
                        TOOLTIP_KEYS.add(key);
                    }
                }
                if (callbacks != null) {
                    callbacks.updateTooltip(false);
                }
            } else if ("updateActiveControl".equals(command)) {
                tooltipState.activeElement = new JSONObject(data);
            } else if ("startSearch".equals(command)) {
                JSONObject json = new JSONObject(data);
                SearchArgs args = new SearchArgs();
                args.setQuery(json.optString("query", json.optString("text")));
                args.setParams(json);
                open(ArticleMode.Search, args);
            } else if ("showUserProfileView".equals(command)) {
                JSONObject json = new JSONObject(data);
                if (callbacks != null) {
                    callbacks.openProfileDetails(json.optString("profileId", null), json.optString("title", null));
                }
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
    }

    /** A command the page sends with jwindow.call(query): cmd plus its parameters. */
    void onCommand(String query) {
        if (isDestroyed) {
            return;
        }
        if (query.startsWith("http://") || query.startsWith("https://")) {
            loadUrl(query);
            return;
        }
        HashMap<String, String> params = QueryParser.parse(query);
        String command = params.remove("cmd");
        if (command == null) {
            return;
        }
        if (command.equalsIgnoreCase("init")) {
            sendInit();
        } else if (command.equalsIgnoreCase("ready")) {
            isContentReady = true;
            config.radioSupported = "1".equals(params.get("isRadioAvailable"));
            if (callbacks != null) {
                callbacks.setLoading(false);
            }
            sendPending();
        } else if (command.equalsIgnoreCase("history")) {
            String size = params.get("size");
            historySize = size != null ? Integer.parseInt(size) : historySize;
        } else if (command.equalsIgnoreCase("startSearch")) {
            executeScript("jwindow.getResults('startSearch', TextViewAPI.getWaitingData(" + JSONObject.quote(String.valueOf(params.get("tokens"))) + "))");
        } else if (command.equals("showUserProfileView")) {
            executeScript("jwindow.getResults('showUserProfileView', TextViewAPI.getWaitingData(" + JSONObject.quote(String.valueOf(params.get("tokens"))) + "))");
        } else if (command.equalsIgnoreCase("showCatalog")) {
            if (callbacks != null) {
                callbacks.openMainScreen(null);
            }
        } else if (command.equalsIgnoreCase("close")) {
            if (callbacks != null) {
                callbacks.hideView();
            }
        } else if (command.equals("openUrlInExternalBrowser") && params.containsKey("url") && webView != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params.get("url")));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webView.getContext().startActivity(intent);
        }
    }

    /** What the page calls on the "jwindow" object; each call is handled on the main thread. */
    public final class JsBridge {
        @JavascriptInterface
        public void call(final String query) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onCommand(query);
                }
            });
        }

        @JavascriptInterface
        public void getResults(final String command, final String data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onResults(command, data);
                }
            });
        }
    }

    /** What the controller tells the view that shows its page. */
    public interface ArticleControllerCallbacks {
        void onArticleLoaded(Article article);

        void setLoading(boolean loading);

        void updateActiveControl();

        void updateTooltip(boolean fromActiveElement);

        void openMainScreen(SearchArgs args);

        void hideView();

        void hideAllDialogs();

        void openProfileDetails(String profileId, String title);
    }

    /** Receives the result of an activity the page started. */
    public interface ActivityResultHandler {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /** Whether the page's files have been checked and are ready to load. */
    public static final class ResourceState {
        public volatile boolean isPrepared;
    }

    /** The tooltip elements the page reported last and its active element. */
    public static final class TooltipState {
        public JSONObject elements;
        public JSONObject activeElement;
    }

    /** What the flow offers for the issue it shows, as the page reports it when ready. */
    public static final class FlowConfig {
        public boolean radioSupported;

        public boolean isRadioSupported() {
            return radioSupported;
        }
    }
}
