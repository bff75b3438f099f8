package failures

import android.os.Message
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import io.reactivex.functions.Consumer

/**
 * Takes a load failure; [kind] picks the target.
 * 28: a [BaseCommentsThreadView]: its "error while loading" message (500001) shows the error.
 */
class LoadErrorConsumer(@JvmField val kind: Int, @JvmField val target: Any) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        when (kind) {
            28 -> (target as BaseCommentsThreadView).handleThreadMessage(Message.obtain(null, 500001, t as? Exception ?: Exception(t)))
        }
    }
}
