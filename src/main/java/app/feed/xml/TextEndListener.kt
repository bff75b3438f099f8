/*
 * End-of-text listener that, for mOperation 0, parses the body into a LayoutRect for the Article's
 * nextLink; otherwise it queues the body as a pending page on the downloader's pageTask2.
 */
package app.feed.xml

import android.sax.EndTextElementListener
import app.article.Article
import app.article.LayoutRect
import app.library.MyLibraryItemDownloader
import kotlin.jvm.internal.Ref

class TextEndListener(
    val mOperation: Int,
    val mTarget: Any
) : EndTextElementListener {

    override fun end(body: String?) {
        when (mOperation) {
            0 -> {
                val landingPage = (mTarget as Ref.ObjectRef<*>).element as Article
                val rect = LayoutRect.parse(body!!)
                // A body that parses to null leaves the layout unchanged. nextLink must already be
                // set, as ServiceStartListener's operation 0 does.
                if (rect != null)
                    landingPage.nextLink!!.layout = rect
            }
            else -> {
                ((mTarget as MyLibraryItemDownloader).pageTask2).pendingPages.add(body!!)
            }
        }
    }
}
