package loading

import app.feed4.CallbackAdapter
import app.articles.CommentThread
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import io.reactivex.functions.Consumer

/**
 * Takes a loaded comments thread; [kind] picks the target.
 * 7: a [BaseCommentsThreadView]: the thread becomes its data, the loading message goes and the
 * list is shown for it.
 */
class CommentsLoadedConsumer(@JvmField val kind: Int, @JvmField val target: Any) : Consumer<Any?> {
    override fun accept(t: Any?) {
        when (kind) {
            // The thread view's own "thread loaded" step.
            7 -> CallbackAdapter(7, target as BaseCommentsThreadView).accept(t as CommentThread)
        }
    }
}
