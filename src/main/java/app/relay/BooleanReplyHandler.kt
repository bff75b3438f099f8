/*
 * Resumes a suspended caller once the reply carrying its message id arrives, unregistering itself
 * first; any value other than true resumes with false.
 */
package app.relay

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class BooleanReplyHandler(
  private val relay: Relay,
  private val messageId: String,
  private val continuation: Continuation<Boolean?>,
) : BookViewModel {
  override fun onMessage(messageJson: String) {
    val message = relay.valueAdapter.fromJson(messageJson)
    if (message?.id != messageId) return
    relay.callbacks.remove(this)
    continuation.resume(message.value == true)
  }
}
