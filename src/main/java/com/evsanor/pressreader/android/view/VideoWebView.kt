/*
 * Plays a video inside a WebView by loading an HTML page that holds a single embedded player
 * iframe. The constructor inflates the layout and adds a GestureView to the parent, sized to match
 * it. It then builds the WebView at the size of the given rect with scripts on and its own chrome
 * and page clients, and positions the view through setBounds. The setLayoutParams override keeps
 * the WebView's size matched to this view's, and in forced full screen it replaces the requested
 * size with the display size less a navigation-bar allowance. attachContainer blanks the WebView,
 * removes the gesture view and clears the attached flag.
 */
package com.evsanor.pressreader.android.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.coordinatorlayout.widget.CoordinatorLayout

import app.analytics3.CompositeAnalyticsTracker
import app.callbacks6.FullscreenVideoChromeClient
import app.callbacks6.VideoPageClient
import app.di5.AppContainer
import app.text.util.DeviceInfo
import app.ui.callbacks.RichMediaVideoData

import com.evsanor.pressreader.android.R

class VideoWebView : BaseVideoView {

    private val webView: WebView
    private var currentLayoutParams: CoordinatorLayout.LayoutParams? = null
    private val gestureView: GestureView
    val analyticsData: RichMediaVideoData

    /**
     * params must be CoordinatorLayout.LayoutParams or the cast throws. In forced full screen, the
     * size and top/left margins that were passed in are overwritten.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        if (mForceFullScreen) {
            val rect = DeviceInfo.getRealDisplaySize(context)
            val lp = params as CoordinatorLayout.LayoutParams
            lp.topMargin = 0
            lp.leftMargin = 0

            var bottomCorrection = 0
            // The allowance applies only while the navigation bar is shown: a fixed dp amount
            // converted to pixels, plus the bar's height. If it came to 300 px on a display 2340
            // px tall, the height would be 2040.
            if (!AppContainer.getInstance().userSettings.isNavigationBarHidden) {
                val navBarCorrection = 2 * 31
                bottomCorrection = DeviceInfo.dpToPx(navBarCorrection) + DeviceInfo.getNavigationBarHeight(context)
            }
            lp.width = rect.x
            lp.height = rect.y - bottomCorrection
        }
        super.setLayoutParams(params)
        currentLayoutParams = params as CoordinatorLayout.LayoutParams

        // The WebView is resized to this view's width and height. This needs webView to exist
        // already, which is why the constructor creates it before calling setBounds.
        val wvLp = webView.layoutParams
        wvLp.width = params.width
        wvLp.height = params.height
        webView.layoutParams = wvLp
    }

    val analytics: CompositeAnalyticsTracker

    @SuppressLint("InflateParams")
    constructor(context: Context, parent: ViewGroup, rect: RectF, forceFullScreen: Boolean, listener: BaseVideoView.OnCancelListener, analyticsData: RichMediaVideoData) : super(context) {
        analytics = AppContainer.getInstance().analytics
        this.analyticsData = analyticsData
        mForceFullScreen = forceFullScreen
        mOnCancelListener = listener

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.webview_video_view, this)

        // The parent must contain newspaperview_window_content, and that container's first child
        // is handed to the GestureView.
        val rootView = parent.findViewById<View>(R.id.newspaperview_window_content)
        val windowsViewGroup = (rootView as ViewGroup).getChildAt(0)
        val clp = CoordinatorLayout.LayoutParams (parent.width, parent.height)

        gestureView = GestureView(context, this, windowsViewGroup)
        gestureView.layoutParams = clp
        // Inserting at index 1 puts the gesture view after the parent's first child, so the parent
        // needs at least one child already or addView throws.
        parent.addView(gestureView, 1)

        webView = WebView(context)
        webView.layoutParams = CoordinatorLayout.LayoutParams(
                (rect.right - rect.left).toInt(),
                (rect.bottom - rect.top).toInt())
        webView.webViewClient = WebViewClient()

        // Scripts and automatic window opening are enabled so the embedded player page can run.
        webView.settings.javaScriptEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.pluginState = WebSettings.PluginState.ON

        webView.webChromeClient = FullscreenVideoChromeClient(this, parent)
        webView.webViewClient = VideoPageClient(this, parent)

        val rootBox = findViewById<ViewGroup>(R.id.root_view)
        rootBox.addView(webView, 0)

        // Positions the view through setBounds, which goes through the setLayoutParams override.
        setBounds(rect)
    }

    override fun isPlaybackActive(): Boolean {
        return mForceFullScreen || mFullScreen
    }

    override fun setVideoUrl(videoUrl: String){
        attached = true
        // The video id is HTML-escaped before it goes into the src attribute, so quotes or angle
        // brackets in it can't end the attribute or the tag.
        val html = "<html><body><iframe " +
                "id=\"player\" type=\"text/html\" width=\"100%\" height=\"100%\" \nsrc=\"https://www.youtube.com/embed/" +
                TextUtils.htmlEncode(videoUrl) +
                "\" \nframeborder=\"0\" allowfullscreen></iframe></body></html>"
        // The page is loaded with an https base URL rather than as bare data, which gives the
        // embedded frame a web origin.
        webView.loadDataWithBaseURL("https://newsstand.example", html, "text/html", "utf-8", null)
    }

    override fun setBounds(viewRect: RectF) {
        // The rect becomes size plus margins. For example, left 10, top 20, right 310, bottom 220
        // gives a 300 by 200 view at margins 10 and 20, which then passes through setLayoutParams.
        val lp = CoordinatorLayout.LayoutParams(
                (viewRect.right - viewRect.left).toInt(),
                (viewRect.bottom - viewRect.top).toInt())
        lp.leftMargin = viewRect.left.toInt()
        lp.topMargin = viewRect.top.toInt()
        layoutParams = lp
    }

    /**
     * Clears the cache and history and blanks the page with a script, then removes the gesture
     * view. parentView should be the same parent the constructor added the gesture view to.
     */
    override fun attachContainer(parentView: ViewGroup) {
        webView.clearCache(true)
        webView.clearHistory()
        webView.loadUrl("javascript:document.open();document.close();")
        parentView.removeView(gestureView)
        attached = false
    }

}
