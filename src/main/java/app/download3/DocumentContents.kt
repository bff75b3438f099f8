package app.download3

import app.article.Article
import app.article.IssueLayout
import app.articles.PageSet
import app.library.LibraryItem
import java.util.ArrayList

/**
 * A document has no articles or page sets, so every article and page query returns empty, zero or
 * null.
 */
class DocumentContents(val document: LibraryDocument) : IssueLayout() {

    override fun hasArticles(): Boolean {
        return false
    }

    @Deprecated("Deprecated in Java")
    override fun hasAnyArticle(): Boolean {
        return false
    }

    override fun getArticleCount(): Int {
        return 0
    }

    override fun getArticleKeys(): ArrayList<String?> {
        return ArrayList()
    }

    override fun getArticleList(): List<Article> {
        return ArrayList()
    }

    override fun buildArticleList(): List<Article> {
        return ArrayList()
    }

    override fun getArticleKeysPage(flag: Int): List<String> {
        return ArrayList()
    }

    override fun getIssue(): LibraryItem {
        return document
    }

    override fun findPageSet(pageNumbers: Set<Int>): PageSet? {
        return null
    }

    override fun getPageSets(): List<PageSet> {
        return ArrayList()
    }

    override fun isRightToLeft(): Boolean {
        // isUpdated is true when readingDirection is "RTL", so this reports right-to-left.
        return document.isUpdated()
    }
}
