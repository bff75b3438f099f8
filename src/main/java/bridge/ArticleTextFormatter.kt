package bridge

import app.relay.Relay
import java.lang.ref.WeakReference
import relay.Proxy

/**
 * The script side's navigator object, whose methods Navigator calls through proxy(name).
 */
class ArticleTextFormatter(relayRef: WeakReference<Relay>, portId: String?) : Proxy(relayRef, portId)
