package commentsui

import android.os.Message
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import io.reactivex.functions.Consumer

/**
 * Takes a failed comment request; [kind] picks the target.
 * 0: a [BaseCommentsThreadView]: its error message (500001) shows the error.
 */
class ThreadErrorConsumer(@JvmField val kind: Int, @JvmField val target: Any) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        when (kind) {
            0 -> (target as BaseCommentsThreadView).handleThreadMessage(Message.obtain(null, 500001, t as? Exception ?: Exception(t)))
        }
    }
}
