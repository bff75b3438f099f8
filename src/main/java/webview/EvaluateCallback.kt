package webview

import android.webkit.ValueCallback

/**
 * Runs the on-loaded callback, if any, once the WebView has evaluated the script.
 */
class EvaluateCallback(private val callback: LoadWithModulesCoroutine.OnLoadedCallback?) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        callback?.invoke()
    }
}
