package auth;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A dialog that runs an external (web) sign-in in a WebView. When the page reaches the server's
 * "externalauth/processauthorization" address the query parameters of that address are the
 * result: the flow is finished and the callback receives them. Cancelling or closing the page
 * before that reports a cancel.
 */
public class AuthDialog extends Dialog {

    /** What the sign-in reports; each receiver overrides the calls it needs. */
    public interface AuthCallback {
        default void onResult(Bundle extras) {
            onSuccess(extras);
        }

        default void onSuccess(Bundle data) {
        }

        default void onError(String message) {
            showError(message);
        }

        default void showError(String error) {
        }

        default void onCancel() {
        }

        default void onClosed() {
            onDismiss();
        }

        default void onDismiss() {
        }

        default void onProgress() {
        }
    }

    public interface Callback extends AuthCallback {
    }

    /** The page's script bridge: opens links outside, or runs an action the page names. */
    public static final class AuthHandler {
        public final AuthDialog dialog;

        public AuthHandler(AuthDialog dialog) {
            this.dialog = dialog;
        }

        @JavascriptInterface
        public void openExternal(String url) {
            new Handler(Looper.getMainLooper()).post(new DispatchRunnable(0, this, url));
        }

        @JavascriptInterface
        public void doAction(String url, String type) {
            new Handler(Looper.getMainLooper()).post(new DialogActionRunnable(0, this, url, type));
        }
    }

    private static final String RESULT_PATH = "externalauth/processauthorization";

    /** Resolves a link the page asks to open (AuthHandler.doAction) to the app's deep link; empty when it names none. */
    public static final class LinkLoader {
        public io.reactivex.Single<app.ui2.NullableValue<com.evsanor.pressreader.android.deeplinking.DeepLinkItem>> load(Uri uri) {
            return app.di5.AppContainer.getInstance().deeplinkSettings().resolveCommand(uri)
                    .map(ref -> app.ui2.NullableValue.of(ref.value));
        }
    }

    public final LinkLoader loader = new LinkLoader();

    public final AuthCallback callback;
    public final String url;
    public boolean finished;
    /** The page action (AuthHandler.doAction's type, any case) that runs actionHandler. */
    public String actionName;
    public Runnable actionHandler;
    private WebView webView;

    public AuthDialog(Context context, String url, AuthCallback callback) {
        super(context);
        this.url = url;
        this.callback = callback;
        setOnCancelListener(new AuthCancelListener(this));
        setOnDismissListener(dialog -> {
            if (this.callback != null) {
                this.callback.onClosed();
            }
        });
    }

    public AuthCallback getCallback() {
        return callback;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new AuthHandler(this), "AuthHandler");
        webView.setWebChromeClient(new AuthWebChromeClient(this));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl());
            }

            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                if (callback != null) {
                    callback.onProgress();
                }
                if (pageUrl != null) {
                    handleUrl(Uri.parse(pageUrl));
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame() && !finished) {
                    finished = true;
                    if (callback != null) {
                        callback.onError(String.valueOf(error.getDescription()));
                    }
                    dismiss();
                }
            }
        });
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
    }

    /** True when the address is the sign-in's result, which is then reported once. */
    private boolean handleUrl(Uri uri) {
        if (finished || !uri.toString().contains(RESULT_PATH)) {
            return false;
        }
        finished = true;
        Bundle extras = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            extras.putString(name, uri.getQueryParameter(name));
        }
        if (callback != null) {
            callback.onResult(extras);
        }
        dismiss();
        return true;
    }
}
