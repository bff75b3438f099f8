/*
 * Presents one article as a page source with no pages: the page count and current page are zero,
 * page items and sections are null, and the navigation, pause, destroy and reload hooks do
 * nothing. Only zoomIn announces a change, and it re-sends the same article. downloadPage may
 * replace the given article with a cached copy.
 */
package app.articles2

import io.reactivex.schedulers.Schedulers
import androidx.car.app.model.AppHelpers
import app.article.Article
import app.articles.AppConfig
import app.di5.AppContainer
import app.data.ArticleRequests
import app.easing.ArticleChangedEvent
import app.easing.ElasticEase
import app.issue.model.ArticleInfo
import app.issue.model.IssueGroup
import io.reactivex.Single
import app.service.CallbackAdapter
import io.reactivex.internal.operators.single.SingleMap
import app.ui.compose.MappingLambda
import java.util.Locale

class ArticleRadioPlayer(
        article: Article,
        val language: String?
) : ReplicaPageSource() {

    val artInfo = ArticleInfo(article, (AppConfig.getInstances().value as AppConfig?)?.region)

    init {
        pageStateSubject.post(NullPageListener())
    }

    override fun getPageCount(): Int {
        return 0
    }

    override fun getCurrentPage(): Int {
        return 0
    }

    override fun getTitle(): String {
        // The title falls back from language to the article's subtitle and then to "en". For
        // example, with no language and no subtitle the title is "en".
        return language ?: artInfo.sourceArticle?.subtitle ?:
                Locale.ENGLISH.language
    }

    override fun getPageItems(index: Int): List<ArticleInfo>? {
        return null
    }

    override fun getSections(): List<IssueGroup>? {
        return null
    }

    override fun selectPage(page: Int) {
    }

    override fun hasContent(): Boolean = true

    override fun isLandscape(): Boolean {
        return true
    }

    override fun isDoublePage(): Boolean {
        return AppContainer.getInstance().userSettings.isDoublePageEnabled()
    }

    override fun zoomIn() {
        onArticleChanged(ArticleChangedEvent(artInfo, ElasticEase))
    }

    override fun zoomOut() {
    }

    override fun showNextPage() {
    }

    override fun showPreviousPage() {
    }

    override fun onPause() {
    }

    override fun onDestroy() {
    }

    override fun reload() {
    }

    override fun downloadPage(article: ArticleInfo): Single<ArticleInfo> {
        // The compared value is the author, or the three-letter English code "eng" when there is
        // no author. The cached article is fetched and mapped only when that value differs from
        // the title; otherwise the input comes back unchanged. With language "en" and no source
        // article, "eng" differs from "en", so the fetch runs.
        return (artInfo.sourceArticle?.author ?: Locale.ENGLISH.isO3Language)
            .takeIf { !getTitle().equals(it) }
            ?.let { AppHelpers.a().let { single ->
                    SingleMap(ArticleRequests.getCachedArticle(single, article.articleIdLong, getTitle())
                        .observeOn(Schedulers.io()),
                        CallbackAdapter(6, MappingLambda(3)))
                }
            }
        ?: Single.just(article)
    }
}
