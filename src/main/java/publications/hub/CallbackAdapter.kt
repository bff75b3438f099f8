package publications.hub

import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView

/** Dispatches consumer, function and predicate callbacks to the captured target by kind. */
class CallbackAdapter(
    private val kind: Int,
    private val target: Any
) : io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Predicate<Any?> {
    override fun accept(p0: Any?) {
        when (kind) {
            2 -> {
                // The view learns of the failure only through message 200005 on its handler.
                val error = p0 as Throwable
                val view = target as AddCommentView
                logging.Logger.e(error)
                view.messageHandler.sendEmptyMessage(200005)
            }
            else -> (target as BranchFunction)(p0)
        }
    }

    /**
     * Kinds other than 0 and 4 all go to the HomeFeedTransform target, whose result must be a
     * list.
     */
    override fun apply(p1: Any): Any? =
        if (kind == CALLBACK_DISABLE_CLUSTERING) {
            (target as NewspaperHubItemMapper)(p1) as List<*>
        } else {
            (target as HomeFeedTransform)(p1) as List<*>
        }

    override fun test(p0: Any): Boolean = (target as HomeFeedTransform)(p0) as Boolean

    private companion object {
        const val CALLBACK_DISABLE_CLUSTERING = 0
        const val CALLBACK_MAP_BRAZE_CARD = 4
    }
}
