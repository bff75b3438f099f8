package listeners

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import events.CommentsEvent
import io.reactivex.functions.Consumer

/**
 * Hands each comments event to the comments thread view, which posts an update of its thread.
 */
class ThreadEventConsumer(
    @JvmField val kind: Int,
    @JvmField val target: BaseCommentsThreadView
) : Consumer<CommentsEvent> {

    override fun accept(event: CommentsEvent) {
        target.postUpdate()
    }
}
