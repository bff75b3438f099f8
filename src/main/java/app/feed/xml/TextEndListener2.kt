/*
 * Handles element text in one of three contexts chosen by kind: it sets a layout rectangle on the
 * current article, queues a page on a downloader's image task, or stores an issue's cid text. All
 * whitespace is stripped from cid text, so " 12 34\n" becomes "1234".
 */
package app.feed.xml

import android.sax.EndTextElementListener
import app.article.Article
import app.article.LayoutRect
import app.library.IssueSyncer
import app.library.LocalIssue
import kotlin.jvm.internal.Ref

class TextEndListener2(
    private val kind: Int,
    private val target: Any
) : EndTextElementListener {
    override fun end(body: String) {
        when (kind) {
            0 -> {
                val rect =
                    LayoutRect.parse(body)
                // An unparsable body leaves the existing rectangle as it was.
                if (rect != null) (target as Ref.ObjectRef<Article>).element.layout.layout =
                    rect
            }

            1 -> (target as app.library.MyLibraryItemDownloader).imageTask.pendingPages
                .add(body)

            else -> (target as LocalIssue).cidText =
                body.replace(
                    "\\s".toRegex(),
                    ""
                )
        }
    }
}
