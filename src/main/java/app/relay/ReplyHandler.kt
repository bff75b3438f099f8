/*
 * Resumes a suspended call once the reply carrying its message id arrives, unregistering itself
 * first. A returned proxy becomes a port, a thrown error becomes an exception, and any other reply
 * resumes with its raw value.
 */
package app.relay

import io.jalbetix.androidsdk.relay.ErrorModel
import java.lang.ref.WeakReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ReplyHandler(
  private val relay: Relay,
  private val messageId: String,
  private val continuation: Continuation<Any?>,
) : BookViewModel {
  override fun onMessage(messageJson: String) {
    val message = relay.valueAdapter.fromJson(messageJson)
    if (message?.id != messageId) return
    relay.callbacks.remove(this)
    if (message.type == WireType.HANDLER && message.name == "proxy") {
      val port = message.value as Map<*, *>
      val portId = port["id"] as String
      val proxyCaller = RelayPort(WeakReference(relay), portId)
      continuation.resume(proxyCaller)
    } else if (message.type == WireType.HANDLER && message.name == "throw") {
      val adapter = relay.json.adapter(ErrorModel::class.java)
      val json = relay.json.adapter(Any::class.java)
      // The error payload is serialised back to JSON and parsed again as an error model to obtain
      // its message.
      val error = adapter.fromJson(json.toJson(message.value))
      continuation.resumeWithException(Exception(error!!.message))
    } else {
      continuation.resume(message.value)
    }
  }
}
