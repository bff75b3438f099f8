package publications.ui

import app.callbacks6.NavTab
import com.evsanor.pressreader.android.view.WebViewerLayout

/**
 * The tab's page was shown with its web view banner (PublicationsFragment, web banners on): the
 * banner loads its page again, when it has one, so it is current for the tab the reader sees.
 */
fun WebViewerLayout.onPageShown(tab: NavTab) {
    url?.takeIf { it.isNotEmpty() }?.let { webView.loadUrl(it) }
}
