/*
 * Dispatches on kind to one of four callbacks. Each casts target and arg to the types that kind
 * needs, so a kind paired with the wrong objects fails with ClassCastException when invoked. Kinds
 * 0 and 2 and the default branch run side effects and return Unit, while kind 1 returns a new
 * books section.
 */
package app.articles

import app.article.Article
import app.books2.BookPagedResult
import app.books2.BookSection
import app.catalog.dao.FavoriteDaoImpl
import app.favorites.Favorite
import app.onlineview.TranslationLoader
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import java.util.UUID

class ArticleCallbacks(private val kind: Int, private val target: Any?, private val arg: Any?) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any {
        return when (kind) {
            // Toggles the article from its current state rather than restoring a saved copy.
            // Non-empty selectedIds are cleared along with legacyTitle, and empty ones get the
            // collection key plus a fresh random legacyTitle.
            0 -> {
                p1 as Throwable
                target as Article
                val collections = target.selectedIds

                if (!collections.isEmpty()) {
                    target.selectedIds.clear()
                    target.legacyTitle = null
                } else {
                    val collection: Collection = arg as Collection
                    target.selectedIds.add(collection.key)
                    target.legacyTitle = UUID.randomUUID().toString()
                }
                Unit
            }
            1 -> {
                val result = p1 as BookPagedResult
                val section = target as BookSection.CategoryBooksSection
                // Builds a new section whose books are the old ones with this page's items
                // appended. It carries the page's continuation token and uses arg as the filter.
                BookSection.CategoryBooksSection(
                    section.category,
                    section.books + result.itemsOrEmpty,
                    result.continuationToken,
                    arg as NewspaperFilter
                )
            }
            2 -> {
                (target as FavoriteDaoImpl).insertAdapter.insert(p1 as androidx.sqlite.SQLiteConnection, arg as Array<Favorite>)
                Unit
            }
            else -> {
                val translation = p1 as TranslationLoader.Language
                (target as Article?)?.let {
                    (arg as SearchResultsArticlesView).openArticle(it, translation)
                }
                Unit
            }
        }
    }
}
