/*
 * Extends the platform WebView to load a runtime page with a chosen set of modules, push title
 * changes into the page and replace text-selection menus. loadWithModules registers a one-shot
 * ready callback on the client and then loads the page; when the client signals ready, the
 * callback restores the title and injects the module keys. setTitle posts its script to the main
 * looper, so callers on other threads can use it.
 */
package io.jalbetix.androidsdk.webview

import android.content.Context
import android.os.Handler
import android.view.ActionMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import modules.Module
import modules.url
import org.json.JSONObject
import webview.EvaluateJavascriptRunnable
import webview.LoadWithModulesCoroutine.Companion.loadWithModulesCoroutine
import webserver.WebServer
import webclient.MediaUrls
import webview.ModuleWebViewClient
import webview.SelectionActionMode

class WebView(context: Context, private val webViewClient: ModuleWebViewClient) : android.webkit.WebView(context) {
  internal var tapGestureListener: ((x: Float, y: Float) -> Unit)? = null
  internal var pinchGestureListener: ((state: String, compressionLevel: Double) -> Unit)? = null
  /**
   * Starts as the class's simple name, "WebView", and is applied again as document.title each time
   * a loaded page becomes ready.
   */
  internal var label: String?

  init {
    val density = resources.displayMetrics.density
    settings.javaScriptEnabled = true
    setWebViewClient(webViewClient)
    this.setTitle(WebView::class.simpleName)
    label = WebView::class.simpleName
  }

  fun loadWithModules(modules: Collection<Module>, callback: () -> Unit) {
    val scripts: ArrayList<String> = arrayListOf()
    modules.forEach {
      scripts.add("<script src=\"${Module.url(it)}\"></script>")
    }

    // Quotes each module key into a JavaScript array literal: keys a and b give ["a","b"].
    val modulesInsertion =
        "[${modules.joinToString(",") { module -> "\"${module.key}\"" }}]"

    // Runs once after the page is ready, then unregisters itself.
    fun onLoadedListener() {
      setTitle(label)
      GlobalScope.launch(Dispatchers.Main) {
        loadWithModulesCoroutine(this@WebView, modulesInsertion, callback)
      }
      webViewClient.removeOnReadyCallback(::onLoadedListener)
    }
    // Registered before the page load starts, so the ready signal for this page reaches it.
    webViewClient.addOnReadyCallback(::onLoadedListener)

    clearCache(true)
    clearHistory()
    // The module script tags sit between the two runtime halves, so they appear after the first
    // half's markup.
    loadDataWithBaseURL(
        "https://loader.example/Runtime/WebView/",
        "${MediaUrls.runtimeWebViewPart1}\n${scripts.joinToString("\n")}\n${MediaUrls.runtimeWebViewPart2}",
        "text/html",
        "utf8",
        null
    )
  }

  fun setPinchGestureListener(listener: (state: String, compressionLevel: Double) -> Unit) {
    pinchGestureListener = listener
  }

  fun setTapGestureListener(listener: (x: Float, y: Float) -> Unit) {
    tapGestureListener = listener
  }

  fun setTitle(title: String?) {
    // JSONObject.quote escapes quotes and backslashes into a JavaScript string literal, and a null
    // title is written as "null".
    val script = "document.title=${JSONObject.quote(title.toString())}"
    Handler(context.mainLooper).post(EvaluateJavascriptRunnable(
        webView = this,
        javascript = script,
        callback = null,
    ))
  }

  /**
   * Both overloads ignore the given callback and always show a SelectionActionMode instead.
   */
  override fun startActionMode(callback: ActionMode.Callback?): ActionMode {
    return super.startActionMode( SelectionActionMode() )
  }

  override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode {
    return super.startActionMode(SelectionActionMode(), type)
  }

  /**
   * Where a navigator's or publication's WebView takes the resource handlers (host to path prefix
   * to handler) that its client serves.
   */
  interface WebViewFactory {
    val cache: HashMap<String, HashMap<String, WebServer.ResourceHandler>>
  }

  companion object : WebViewFactory {
    override val cache: HashMap<String, HashMap<String, WebServer.ResourceHandler>> = hashMapOf()

    /**
     * Resets the page title to the view's label and injects the loaded modules (OnLoadedFunction).
     */
    fun onLoadedListener(webView: WebView, javascript: String, onLoaded: () -> Unit) {
      webView.setTitle(webView.label)
      loadWithModulesCoroutine(webView, javascript, onLoaded)
    }
  }
}
