/*
 * Bridges Kotlin and the JavaScript in a WebView. Outgoing messages are serialised with Moshi and
 * evaluated as a script call on the main thread. Incoming JSON enters through the bridge, which
 * may first invoke a shared function linked to its port and then hands the text to every
 * registered callback. The three maps let a port id reach a function stored either by path or by
 * port.
 */
package app.relay

import android.os.Handler
import android.webkit.JavascriptInterface
import app.ui.dispatch.DeferredAction
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import io.jalbetix.androidsdk.relay.Message
import io.jalbetix.androidsdk.relay.MessageTypeAdapter
import io.jalbetix.androidsdk.relay.WireValue
import io.jalbetix.androidsdk.relay.WireValueTypeAdapter
import io.jalbetix.androidsdk.webview.WebView
import java.lang.ref.ReferenceQueue
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class Relay(val webView: WebView) : CoroutineScope {
  val scope = CoroutineScope(Dispatchers.Default)
  override val coroutineContext: CoroutineContext
    get() = scope.coroutineContext

  // Receives the messages that the JavaScript side posts into the WebView.
  inner class JsBridge {
    @JavascriptInterface
    fun postMessageWithOptionalPort(json: String, portId: String?) {
      // With a port id, both lookups run: first through the path registered for that port, then
      // through a direct port entry, so one message can invoke two functions.
      if (portId != null) {
        val path = pathsByPort[portId]
        if (path != null) {
          val value = valuesByPath[path]
          if (value != null) {
            dispatchApply(this@Relay, json, value)
          }
        }

        val port = valuesByPort[portId]
        if (port != null) {
          dispatchApply(this@Relay, json, port)
        }
      }

      // Every message is offered to all callbacks, with or without a port; the reply handlers
      // ignore ids that are not their own.
      for (callback in callbacks) {
        callback.onMessage(json)
      }
    }
  }

  val callbacks = ConcurrentLinkedQueue<BookViewModel>()
  val staleRefs = ReferenceQueue<SharedValue<*>>()
  val pathsByPort = HashMap<String, List<String>>()
  val valuesByPath = HashMap<List<String>, SharedValue<*>>()
  val valuesByPort = HashMap<String, SharedValue<*>>()

  val json: Moshi = Moshi.Builder()
    .add(MessageTypeAdapter())
    .add(WireValueTypeAdapter())
    .build()

  val messageAdapter: JsonAdapter<Message> = json.adapter(Message::class.java)
  val valueAdapter: JsonAdapter<WireValue> = json.adapter(WireValue::class.java)

  init {
    webView.addJavascriptInterface(JsBridge(), "JalbeTix_Core_WebviewRelay_imports")
    // This runs forever on the IO dispatcher because remove blocks until a reference is enqueued.
    // Each reference is then handed to the main looper.
    launch(Dispatchers.IO) {
      while (true) {
        // We use Java's blocking remove because we are running on a background thread.
        val ref = staleRefs.remove() as KeyedReference<*>
        Handler(webView.context.mainLooper).post(DeferredAction(this@Relay, ref))
      }
    }
  }

  fun post(message: Message, portId: String?) {
    val json = messageAdapter.toJson(message)
    val expression = "JalbeTix_Core_WebviewRelay_exports.postMessageWithOptionalPort($json)"
    // The port id is inserted after the JSON argument as a single-quoted JavaScript string
    // literal.
    val expressionWithPort = if (portId != null) {
      "JalbeTix_Core_WebviewRelay_exports.postMessageWithOptionalPort($json,'$portId')"
    } else expression
    Handler(webView.context.mainLooper).post { webView.evaluateJavascript(expressionWithPort, null) }
  }

  companion object {
    fun dispatchApply(relay: Relay, messageJson: String, value: SharedValue<*>) {
      val message = relay.messageAdapter.fromJson(messageJson)
      if (message?.type != MessageType.APPLY) {
        TODO("not implemented")
      }
      val fn = value.value
      if (fn != null) {
        // Arguments are unwrapped from their wire values, and invoke is looked up with one Any
        // parameter per argument. A two-argument message therefore needs a stored function that
        // takes two parameters.
        val args = message.argumentList!!.map { it.value }.toTypedArray()

        val m = fn.javaClass.getMethod("invoke", *Array(args.size) { Any::class.java })
        m.invoke(fn, *args)
      }
    }

    /**
     * A shared function travels as a proxy handler that carries only its id; any other value is
     * sent raw.
     */
    fun toWireValue(value: Any?): WireValue {
      return if (value is SharedValue<*>) {
        WireValue(id = null, type = WireType.HANDLER, value = hashMapOf("id" to value.id), name = "proxy")
      } else {
        WireValue(id = null, type = WireType.RAW, value = value)
      }
    }
  }
}
