/*
 * When the video page finishes loading, posts a follow-up runnable, built from the view and
 * container, to the inner web view's queue. It then records a first-start issue-opened analytics
 * event with the video media type and the view's issue date, slug and page number.
 */
package app.callbacks6

import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import app.article.PageMedia
import com.evsanor.pressreader.android.view.VideoWebView

class VideoPageClient(
    private val webView: VideoWebView,
    private val container: ViewGroup
) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        webView.mWebView.post(
            com.facebook.appevents.gps.ara.e(
                1,
                webView,
                container
            )
        )

        val type = PageMedia.MediaType.video

        val data = webView.analyticsData
        webView.analytics.trackIssueOpened(type, "firstStart", data.issueDate, data.issueSlug, data.pageNumber)
    }
}
