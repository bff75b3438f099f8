/*
 * Adapts one object to an RxJava Predicate, an RxJava Consumer and a Play Services success
 * listener, casting target to whatever type the call expects. test and onSuccess ignore kind,
 * while accept chooses the target type from kind. A kind that does not match the actual target
 * throws ClassCastException.
 */
package app.ui2

import android.os.Message
import app.publications.ui.InterestCellCallback
import app.puzzles.UiUpdateLambda
import app.reader.BookReaderMapper
import app.reader.ReaderAction
import com.google.android.gms.tasks.OnSuccessListener
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileActionHandler
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView

class DispatchingCallback(
    val kind: Int,
    val target: Any
) : io.reactivex.functions.Predicate<Any>, io.reactivex.functions.Consumer<Any?>, OnSuccessListener<Any?> {
    override fun test(t: Any): Boolean {
        return (target as BookReaderMapper).invoke(t) as Boolean
    }

    /**
     * Kinds 2 and 3 behave alike; 4 and every value not listed fall into the comment-failure
     * branch.
     */
    override fun accept(consumer: Any?) {
        when (kind) {
            1 -> (target as InterestCellCallback).invoke(consumer)
            2 -> (target as ProfileActionHandler).invoke(consumer)
            3 -> (target as ProfileActionHandler).invoke(consumer)
            5 -> (target as ReaderAction).invoke(consumer)
            6 -> (target as UiUpdateLambda).invoke(consumer)
            else -> {
                // Comment posting failed: log it and report the error to the view's handler
                val error = consumer as Throwable
                val view = target as AddCommentView
                logging.Logger.e(error)
                // Two messages are queued in order: first the empty one, then one carrying the
                // error as obj.
                view.messageHandler.sendEmptyMessage(200005)
                val message = Message()
                message.what = 500001
                message.obj = error
                view.messageHandler.sendMessage(message)
            }
        }
    }

    override fun onSuccess(result: Any?) {
        (target as ProfileActionHandler).invoke(result)
    }
}
