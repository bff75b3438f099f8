/*
 * Finishes one parsed feed item when its closing element is reached. Text gathered by each binder
 * is moved into the current Article, and every binder is cleared so the next item starts empty.
 * The parser's collected articles become hotspots, and the owning issue's metadata is loaded if
 * missing and shared as both subtitle and author. The article is then appended to sink.items, and
 * holder receives a fresh Article for the listeners that share it to fill.
 */
package app.feed.xml

import android.sax.EndElementListener
import app.article.Article
import app.article.ArticleText2
import app.article.Article2
import app.article.IssueLayout
import kotlin.jvm.internal.Ref

class ItemEndListener(
    private val holder: Ref.ObjectRef<Article>,
    private val categoriesRef: ArticleText2.ArticleTextBinder,
    private val tagsRef: ArticleText2.ArticleTextBinder,
    private val authorsRef: ArticleText2.ArticleTextBinder,
    private val pagesRef: ArticleText2.ArticleTextBinder,
    private val imagesRef: ArticleText2.ArticleTextBinder,
    private val linksRef: ArticleText2.ArticleTextBinder,
    private val statusRef: Article2.ArticleParser,
    private val parentRef: IssueLayout,
    private val sink: SelectionState
) : EndElementListener {
    override fun end() {
        val article = holder.element

        article.headline = categoriesRef.nonEmptyText()
        categoriesRef.text = null

        article.byline = tagsRef.nonEmptyText()
        tagsRef.text = null

        article.caption = authorsRef.nonEmptyText()
        authorsRef.text = null

        val pageText = pagesRef.nonEmptyText()
        article.thumbnails =
            if (pageText != null) arrayListOf(
                pageText
            ) else ArrayList()
        pagesRef.text = null

        imagesRef.nonEmptyText()
        imagesRef.text = null

        article.image = linksRef.nonEmptyText()
        linksRef.text = null

        article.hotspots = statusRef.articles
        statusRef.articles = null

        // Ensures headline is never null by falling back to an empty ArticleText2.
        if (article.headline == null) article.headline = ArticleText2()
        // getIssue() must be non-null here, since each !! throws otherwise.
        if (parentRef.getIssue()!!.metadata == null) {
            parentRef.getIssue()!!.loadMetadata()
        }
        article.subtitle = parentRef.getIssue()!!.metadata
        article.author = parentRef.getIssue()!!.metadata

        sink.items.add(article)
        // Replacing the holder's element, instead of reusing the object, leaves the article
        // already added to sink.items untouched.
        holder.element = Article()
    }
}
