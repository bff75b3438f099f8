/*
 * Once a page in the dialog's web view finishes loading, calls the page's ResourceManager.init
 * script with a language code from the default locale. That code is the language's first two
 * letters, "en" when the language is empty, or the full locale string for Chinese. The code is
 * passed through Language.normalizeCode before use.
 */
package app.callbacks6;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

import catalog3.Language;

public final class ResourceWebViewClient extends WebViewClient {

    public final WebViewDialog owner;

    public ResourceWebViewClient(WebViewDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        String language = Locale.getDefault().getLanguage();
        boolean hasLanguage = TextUtils.isEmpty(language) ^ true;
        if (hasLanguage == false)
            language = "en";
        else {
            // Codes longer than two letters are cut to two, so "fil" becomes "fi". Shorter codes
            // are kept as they are.
            boolean isShort = language.length() - 2 <= 0;
            if (isShort == false) {
                String prefix = language.substring(0, 2);
                language = prefix;
            }
        }
        // Chinese passes the full locale instead of the language code.
        boolean isChinese = language.equals("zh");
        String code;
        if (isChinese != false) {
            Locale locale = Locale.getDefault();
            code = locale.toString();
        } else
            code = language;
        WebView webView = this.owner.webView;
        String normalized = Language.normalizeCode(code);
        String script = "ResourceManager.init('" + normalized + "')";
        // The script runs in the owner's webView field, and its result is ignored because no
        // callback is given.
        webView.evaluateJavascript(script, null);
        super.onPageFinished(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        TrialNotifier bridge = this.owner.bridge;
        if (bridge != null) {
            bridge.getClass();
        }
        // URL loading is left to the default WebViewClient handling.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
