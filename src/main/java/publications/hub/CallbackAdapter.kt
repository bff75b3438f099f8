package publications.hub

import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView

/** Dispatches consumer, function and predicate callbacks to the captured target by kind. */
class CallbackAdapter(
    private val kind: Int,
    private val target: Any
) : io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Predicate<Any?> {
    override fun accept(p0: Any?) {
        when (kind) {
            1 -> (target as FavoriteInit)(p0)
            2 -> {
                // The view learns of the failure only through message 200005 on its handler.
                val error = p0 as Throwable
                val view = target as AddCommentView
                logging.Logger.e(error)
                view.messageHandler.sendEmptyMessage(200005)
            }
            3 -> {
                // Expects at least three entries in the order comments, replies, participants; a
                // shorter array throws.
                val counts = p0 as IntArray
                val view = target as CommentsThreadView
                view.hideProgress()
                val header = view.header
                header.commentCount = counts[0]
                header.replyCount = counts[1]
                header.participantCount = counts[2]
                // The header row at position 0 shows these counts
                val adapter = view.recyclerView.adapter
                // The adapter may be unset or still empty when the counts arrive, and position 0
                // exists only when itemCount is above zero.
                if (adapter != null && adapter.itemCount > 0) {
                    adapter.notifyItemChanged(0)
                }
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
