package loading

import android.view.View
import app.articles.CommentThread
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import io.reactivex.functions.Consumer

/**
 * Takes a loaded comments thread; [kind] picks the target.
 * 7: a [BaseCommentsThreadView]: the thread becomes its data, the loading message goes, and the
 * header and the list are shown for it.
 */
class CommentsLoadedConsumer(@JvmField val kind: Int, @JvmField val target: Any) : Consumer<Any?> {
    override fun accept(t: Any?) {
        when (kind) {
            7 -> {
                val view = target as BaseCommentsThreadView
                view.threadData = t as CommentThread
                view.progressView.visibility = View.GONE
                view.updateHeader()
                view.onRefresh()
            }
        }
    }
}
