package app.routing

import app.bookmarks.ArticleFlowFragment

/**
 * Compiler-merged lazy initializer; [kind] picks the value. 11: the category id a category page
 * was opened with (its "arg_category" argument), which the page's category feed requests.
 */
class RouterLoader(val kind: Int, val owner: Any) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        11 -> (owner as ArticleFlowFragment).requireArguments().getString("arg_category")
        else -> throw IllegalArgumentException("kind $kind")
    }
}
