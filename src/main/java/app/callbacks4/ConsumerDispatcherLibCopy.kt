// Library code (in-app message display trigger, remote-config snapshot store, gaming-services context switch callback) moved verbatim out of ConsumerDispatcher.kt: nothing in the program builds these kinds or registers the callback.
import app.message.MessagePayload
import app.messaging.MessageRequest
import app.messaging.Storage
import app.state.Snapshot
import com.facebook.GraphResponse
import com.facebook.gamingservices.ContextSwitchDialog
import com.facebook.gamingservices.cloudgaming.DaemonRequest
import retrofit2.Converter
            // If the source has no callback, nothing is displayed. The request is built from the
            // source's dependencies plus the payload key and name.
            14 -> {
                val payload = t as MessagePayload
                (target as ArticleSource).let {
                    it.callback?.displayMessage(payload.key, MessageRequest(
                        it.dependencies.storage,
                        it.dependencies.timeSource,
                        it.dependencies.analytics,
                        it.dependencies.network,
                        it.dependencies.options,
                        it.dependencies.prefs,
                        it.dependencies.scheduler,
                        payload.key,
                        payload.name
                    ))
                }
            }
            else -> {
                val snapshot = t as Snapshot
                (target as Storage).value = Converter.convert(snapshot)
            }

    /**
     * Ignores kind: target must always be a ContextSwitchDialog here.
     */
    override fun onCompleted(response: GraphResponse?) {
        ContextSwitchDialog.a(target as ContextSwitchDialog, response)
    }
