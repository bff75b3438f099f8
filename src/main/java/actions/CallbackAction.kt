package actions

import android.os.Message
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import io.reactivex.functions.Consumer

/**
 * A compiler-made rx error consumer; [kind] names the call site. 11: a comment's abuse report failed
 * (MultiActionDialogListener): the thread view's error message (500001) shows the error, as its
 * other request failures do.
 */
class CallbackAction(@JvmField val kind: Int, @JvmField val target: Any?) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        when (kind) {
            11 -> (target as BaseCommentsThreadView).handleThreadMessage(Message.obtain(null, 500001, t as? Exception ?: Exception(t)))
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
