/*
 * When an article element starts, fills the Article already held in articleHolder from the
 * element's attributes and the current feed and source. It then registers the Article in
 * feed.articlesByUuid under its AID and hands it to mArticle. articleHolder.element must hold an
 * Article before start runs, or the casts throw.
 */
package app.feed.xml

import android.sax.StartElementListener
import app.article.Article
import app.article.Article2
import app.article.IssueLayout
import logging.Logger
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import java.text.NumberFormat
import java.util.Locale
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes

class ArticleStartListener(
    val articleHolder: Ref.ObjectRef<*>,
    val feed: IssueLayout,
    val source: SelectionState,
    val mArticle: Article2.ArticleParser
) : StartElementListener {

    override fun start(attributes: Attributes) {
        (articleHolder.element as Article).extraInfo = feed
        (articleHolder.element as Article).sourceInfo = source.source
        (articleHolder.element as Article).titleSlug = attributes.getValue("AID")
        (articleHolder.element as Article).title = attributes.getValue("region-id")
        (articleHolder.element as Article).displayTitle = attributes.getValue("article-key")
        (articleHolder.element as Article).issue = feed.getIssue().toIssue()
        (articleHolder.element as Article).setHomeSection(HomeFeedSection(source.source?.sectionName))
        try {
            // The rate is parsed with a Canadian-locale number format, so "4.5" gives 4.5; a parse
            // error is logged and leaves score unchanged.
            val rate = attributes.getValue("article-rate")
            if (rate != null && rate.isNotEmpty()) {
                (articleHolder.element as Article).score =
                    NumberFormat.getInstance(Locale.CANADA).parse(rate)?.toDouble() ?: 0.0
            }
        } catch (e: Exception) {
            Logger.errorLogger.log(e)
        }
        val articles: MutableMap<String, Article> = feed.articlesByUuid
        // The key is built with a string template, so an element without AID is stored under the
        // key "null".
        articles["${(articleHolder.element as Article).titleSlug}"] = (articleHolder.element as Article)

        mArticle.setArticle((articleHolder.element as Article))
    }
}
