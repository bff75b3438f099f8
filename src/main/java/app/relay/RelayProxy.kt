/*
 * Lets Kotlin call or assign a JavaScript value at a fixed path through a weakly held relay. Each
 * operation registers a reply handler under a fresh message id, posts the message, and suspends
 * until that handler resumes it. If the relay has been collected, the operation returns null at
 * once.
 */
package app.relay

import io.jalbetix.androidsdk.relay.Message
import io.jalbetix.androidsdk.relay.WireValue
import java.lang.ref.WeakReference
import java.util.UUID
import kotlin.coroutines.suspendCoroutine

class RelayProxy(
  private val relayRef: WeakReference<Relay>,
  private val portId: String?,
  private val path: List<String>,
) {
  suspend operator fun invoke(arguments: Array<out Any?>): Any? = relayRef.get()?.run {
    val messageId = UUID.randomUUID().toString()
    val args = arguments.toList()

    suspendCoroutine<Any?> {
      callbacks.add(ReplyHandler(this, messageId, it))
      post(
        Message(
          id = messageId,
          type = MessageType.APPLY,
          path = path,
          value = null,
          argumentList = args.map {
            if (it is SharedValue<*>) {
              // Registering the function under its own id lets the JavaScript side call it back by
              // using that id as a port.
              valuesByPort[it.id] = it
              WireValue(
                id = null,
                name = "proxy",
                type = WireType.HANDLER,
                value = hashMapOf("id" to it.id),
              )
            } else {
              Relay.toWireValue(it)
            }
          },
        ),
        portId,
      )
    }
  }

  suspend fun assign(value: Function<*>?): Boolean? = relayRef.get()?.run {
    val messageId = UUID.randomUUID().toString()
    val argument = if (value != null) {
      // This prevents it from being garbage collected.
      SharedValue(value).also {
        valuesByPath[path] = it
        // The reverse map lets a later message on this id's port find the function through its
        // path.
        pathsByPort[it.id] = path
      }
    } else {
      value
    }

    suspendCoroutine<Boolean?> {
      callbacks.add(BooleanReplyHandler(this, messageId, it))
      post(
        Message(
          id = messageId,
          type = MessageType.SET,
          path = path,
          value = Relay.toWireValue(argument),
        ),
        portId,
      )
    }
  }
}
