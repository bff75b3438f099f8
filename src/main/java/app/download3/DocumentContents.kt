/*
 * An empty article layout for a library document: it reports no articles, keys or page sets, and
 * returns the document as its issue.
 */
package app.download3

import app.article.Article
import app.article.IssueLayout
import app.articles.FilterState
import app.library.LibraryItem
import java.util.ArrayList

class DocumentContents(val document: LibraryDocument) : IssueLayout(document) {

    override val assertion: Boolean get() {
        return false
    }

    override val articleCount: Int get() {
        return 0
    }

    override fun getArticleKeys(): ArrayList<String> {
        return ArrayList()
    }

    override val articleList: MutableList<Article> get() {
        return ArrayList()
    }

    override fun buildArticleList(): MutableList<Article> {
        return ArrayList()
    }

    override fun getArticleKeysPage(flag: Int): MutableList<String> {
        return ArrayList()
    }

    /**
     * Hands back the same LibraryDocument the layout was built from.
     */
    override fun getIssue(): LibraryItem {
        return document
    }

    override fun findPageSet(pageNumbers: MutableSet<Int?>?): FilterState? {
        return null
    }

    override val pageSet: MutableList<FilterState>? get() {
        return ArrayList()
    }

    /**
     * The getter reads the reading direction from the document on each call, so it is true only
     * for "RTL" documents, whatever was last assigned.
     */
    override var isRightToLeft: Boolean = false
        get() {
        return document.isUpdated()
    }
        set(value) { field = value }
}
