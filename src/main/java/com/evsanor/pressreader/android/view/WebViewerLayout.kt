/*
 * Holds one WebView in a vertical LinearLayout, set up for scripts, DOM storage and wide-viewport
 * pages, and passes page-start, progress and title events to an optional listener. The url
 * property controls title reporting: a title is passed on only while url is non-empty, and url is
 * cleared after the view leaves the window.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

open class WebViewerLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * When null, all page events are dropped.
     */
    var listener: PageListener? = null

    var url: String? = null

    var webView: WebView = WebView(context)

    init {
        orientation = LinearLayout.VERTICAL
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true

        webView.webViewClient = object : WebViewClient() {

            override fun onPageStarted(webView: WebView, url: String, favicon: Bitmap?) {
                listener?.onPageStarted2()
                super.onPageStarted(webView, url, favicon)
            }

            // The title is passed on only when url is non-empty and the page has a title; super is
            // called only in that case as well.
            override fun onPageFinished(webView: WebView, url: String) {
                if (!TextUtils.isEmpty(this@WebViewerLayout.url)) {
                    val title = webView.title
                    if (title != null) {
                        listener?.onPageTitle(title)
                    }
                    super.onPageFinished(webView, url)
                }
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(webView: WebView, newProgress: Int) {
                listener?.onProgressChanged2(newProgress)
                super.onProgressChanged(webView, newProgress)
            }
        }

        addView(webView)
    }

    /**
     * Clearing url is posted to the WebView's message queue, so it runs after work already queued
     * there. From then on, titles are not passed on until url is set again.
     */
    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        webView.post { url = null }
    }

    /**
     * The callbacks are invoked from the WebView's client and chrome client callbacks.
     */
    interface PageListener {
        fun onPageStarted2()

        fun onProgressChanged2(progress: Int)

        fun onPageTitle(title: String)
    }
}
