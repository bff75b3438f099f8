package listeners

import app.events.ServicePair
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import io.reactivex.functions.Consumer

/**
 * Hands the newly active service of each service change to the comments thread view.
 */
class ServiceConsumer(
    @JvmField val kind: Int,
    @JvmField val target: BaseCommentsThreadView
) : Consumer<ServicePair> {

    override fun accept(pair: ServicePair) {
        target.setService(pair.first)
    }
}
