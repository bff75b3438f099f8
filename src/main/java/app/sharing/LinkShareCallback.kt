/*
 * Shares a link that arrives as untyped data through the system chooser and records the share;
 * data that is not a String throws a cast exception.
 */
package app.sharing

import android.app.Activity
import app.article.Article
import app.article.Issue

class LinkShareCallback(
    private val shareHelper: ShareHelper,
    private val activity: Activity,
    private val article: Article?,
    private val issue: Issue?
) : Function1<Any?, Unit> {
    override fun invoke(data: Any?) {
        val link = data as String
        ShareHelper.shareContent(activity, article, issue, link)
        shareHelper.trackShare(article, issue)
    }
}
