package relay

import app.relay.Relay
import app.relay.RelayProxy
import java.lang.ref.WeakReference

/**
 * An object on the script side, reached through the relay: the global scope when portId is null,
 * else the object behind that port. Its members are called through proxy or method.
 */
open class Proxy(val relayRef: WeakReference<Relay>, val portId: String?) {
    fun proxy(name: String): RelayProxy = RelayProxy(relayRef, portId, listOf(name))

    fun method(vararg path: String): ProxyMethod = ProxyMethod(RelayProxy(relayRef, portId, path.toList()))
}

/**
 * A member of a script object, called with its arguments in line or given a handler to call back.
 */
class ProxyMethod(private val target: RelayProxy) {
    suspend fun invoke(vararg arguments: Any?): Any? = target(arrayOf(*arguments))

    suspend fun subscribe(handler: Function<*>): Boolean? = target.assign(handler)
}

/**
 * The script side's global scope, of which getFunction reaches a function by its path.
 */
class RelayJs(val weakRelay: WeakReference<Relay>, val sandboxName: String?) : Proxy(weakRelay, sandboxName) {
    fun getFunction(vararg path: String): RelayProxy = RelayProxy(weakRelay, sandboxName, path.toList())
}
