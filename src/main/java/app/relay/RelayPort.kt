package app.relay

import java.lang.ref.WeakReference
import relay.Proxy

/**
 * A script object returned by a call, reached through its port on a weakly held relay.
 */
class RelayPort(relayRef: WeakReference<Relay>, portId: String) : Proxy(relayRef, portId)
