package listeners

import app.events.ServicePair

/**
 * Compiler-made mapper of service events (kind tells the call sites apart). Kind 5
 * (app.repository.ClientConfigRepository, [target] the repository): a ServicePair (the service signed in or
 * added, and the one removed) becomes whether a service arrived, which the repository's ServiceEventHandler
 * kind 5 waits for to load the online client config.
 */
class ServiceEventMapper(@JvmField val kind: Int, @JvmField val target: Any?) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        5 -> (value as ServicePair).first != null
        else -> throw IllegalArgumentException("ServiceEventMapper has no kind $kind")
    }
}
