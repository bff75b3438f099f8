/*
 * A translucent dialog hosting a JavaScript-enabled WebView with its own back history. loadPage
 * records each URL on a stack, and the back key unwinds that stack. Page script calls beginning
 * with call? are parsed and posted to the main thread as a CallTask carrying the TrialNotifier.
 * Cancel settings are mirrored into the notifier's attached flag, and detaching blanks the page
 * and drops the notifier.
 */
package app.callbacks6

import com.evsanor.pressreader.android.core.MainHandler
import android.app.Activity
import android.app.Dialog
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.dispatch.ActionRouter
import com.evsanor.pressreader.android.R
import app.util.UrlParams
import java.util.Locale
import java.util.Stack

class WebViewDialog(context: Activity, firstPage: String) :
    Dialog(context, android.R.style.Theme_Translucent_NoTitleBar) {

    inner class JsBridge {
        @JavascriptInterface
        fun call(params: String) {
            val holder = bridge
            // Calls are dropped after detach clears the notifier, or when the prefix is missing;
            // JavaScript interface methods run off the main thread, hence the post.
            if (holder != null && params.startsWith("call?")) {
                val map = UrlParams.parse(params)
                MainHandler.init()
                MainHandler.mainHandler.post(CallTask(1, holder, map))
            }
        }
    }

    class HistoryEntry {
        var url: String? = null
    }

    private var history = Stack<HistoryEntry>()
    @JvmField
    var webView: WebView? = null
    @JvmField
    var bridge: TrialNotifier? = null
    private var rootView: View? = null
    private var cancelable = true
    @set:JvmName("assignCanceledOnTouchOutside")
    var canceledOnTouchOutside = false

    fun loadPage(url: String) {
        val entry = HistoryEntry()
        entry.url = url
        history.push(entry)
        if (url.lowercase(Locale.getDefault()).startsWith("http")) {
            webView!!.loadUrl(url)
        } else {
            webView!!.loadUrl("file://" + (if (url.startsWith("/")) "" else "/") + url)
        }
    }

    override fun onDetachedFromWindow() {
        webView?.webViewClient = null
        webView?.loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", null)
        bridge = null
        super.onDetachedFromWindow()
    }

    /** Posted by the bridge's release once the page is blanked: the dialog closes and its WebView is freed. */
    fun destroy() {
        dismiss()
        webView?.destroy()
        webView = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With at most one entry, the dialog's own back handling runs. Otherwise the current
            // entry is popped along with the previous one, because loadPage pushes it again; e.g.
            // [A,B,C] pops C and B, then reloads B, leaving [A,B].
            if (history.size <= 1) {
                if (super.onKeyDown(keyCode, event)) {
                    return true
                }
            } else {
                history.pop()
                val url = history.pop().url
                if (url != null) loadPage(url)
            }
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun setCancelable(flag: Boolean) {
        super.setCancelable(flag)
        cancelable = flag
        // attached stays true while either back or an outside touch can cancel the dialog.
        bridge!!.attached = canceledOnTouchOutside || cancelable
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        // Outside-touch cancelling needs a cancelable dialog, so that is enabled first.
        if (cancel && !cancelable) setCancelable(true)
        super.setCanceledOnTouchOutside(cancel)
        canceledOnTouchOutside = cancel
        bridge!!.attached = canceledOnTouchOutside || cancelable
    }

    init {
        // The notifier must exist before setCancelable below, which dereferences it.
        bridge = TrialNotifier(context)
        setContentView(LayoutInflater.from(context).inflate(R.layout.webview_dialog_layout, null))
        rootView = findViewById(R.id.layout_root)
        webView = findViewById(R.id.webView)
        webView!!.setBackgroundColor(0xffffff)
        val settings = webView!!.settings
        settings.javaScriptEnabled = true
        webView!!.addJavascriptInterface(JsBridge(), "jwindow")
        webView!!.webViewClient = ResourceWebViewClient(this)
        webView!!.webChromeClient = WebChromeClient()
        bridge!!.webState = ViewerHolder(this)
        rootView!!.setOnClickListener(app.puzzles.DispatchClickListener(2, this))
        setCancelable(false)
        val viewer = bridge!!.webState
        if (viewer != null) {
            viewer.viewer.loadPage(firstPage)
        }
    }
}
