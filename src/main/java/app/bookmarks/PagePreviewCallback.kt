/*
 * Called with a page url, it loads that page for the article into the host's animated page
 * preview. The flag passed on is the inverse of loadHighRes.
 */
package app.bookmarks

import app.article.Article
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview

class PagePreviewCallback(
        private val host: ArticleTextViewFragment,
        private val article: Article,
        private val isLandscape: Boolean,
        private val loadHighRes: Boolean
) : (String) -> Unit {
    override fun invoke(url: String) {
        with(host) {
            (pagePreview.value as AnimatedPagePreview).loadPage(
                    article,
                    url,
                    isLandscape,
                    !loadHighRes
            )
        }
    }
}
