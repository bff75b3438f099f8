package app.pageheader

import app.bookmarks.ArticleFlowFragment
import com.evsanor.pressreader.android.core.Service

/**
 * Compiler-merged lazy initializer; [kind] picks the value. 4: the service a category page was
 * opened with (its "arg_service" argument), which the page's category feed loads through.
 */
class PageHeaderLoader(val kind: Int, val owner: Any) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        4 -> (owner as ArticleFlowFragment).requireArguments().getParcelable<Service>("arg_service")
        else -> throw IllegalArgumentException("kind $kind")
    }
}
