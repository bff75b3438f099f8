package publications.hub

import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView

/** Dispatches consumer and click callbacks to the captured target by kind. */
class CallbackAdapter(
    private val kind: Int,
    private val target: Any
) : io.reactivex.functions.Consumer<Any?>, android.view.View.OnClickListener {
    override fun accept(p0: Any?) {
        when (kind) {
            2 -> {
                // The view learns of the failure only through message 200005 on its handler.
                val error = p0 as Throwable
                val view = target as AddCommentView
                logging.Logger.e(error)
                view.messageHandler.sendEmptyMessage(200005)
            }
        }
    }

    override fun onClick(v: android.view.View?) {
        when (kind) {
            // The comments thread's back button: the thread view's back handler closes the composer
            // first, else dismisses the thread.
            8 -> (target as com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView).backHandler.run()
        }
    }
}
