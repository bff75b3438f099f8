package app.feed.xml

import app.article.Article
import app.article.Article2
import app.article.Issue
import app.library.LibraryItem

/** The issue record of the layout's library item (the one its document info describes). */
fun LibraryItem?.toIssue(): Issue? = this?.getIssue()

/**
 * Makes [article] the section the parser's following pictures belong to (StartElementListener2
 * hands it to each picture it starts).
 */
fun Article2.ArticleParser.setArticle(article: Article) {
    parentSection = article
}
