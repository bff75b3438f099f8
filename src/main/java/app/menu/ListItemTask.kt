package app.menu

import app.article.Article
import app.articles.FilterState

/**
 * The action of an article menu row (app.search2's RecentArticleTask and DeferredSaveTask): the
 * row's article, the filter it was shown with and the selected indexes; invoking it (the menu item's
 * callback) runs [execute].
 */
abstract class ListItemTask(
    @JvmField val item: Article?,
    @JvmField val filterState: FilterState?,
    @JvmField val indexes: HashSet<Int>?
) : () -> Any? {

    abstract fun execute()

    override fun invoke(): Any? {
        execute()
        return Unit
    }
}
