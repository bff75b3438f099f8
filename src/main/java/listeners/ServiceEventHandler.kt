package listeners

import app.repository.ClientConfigRepository

/**
 * Compiler-made handler of mapped service events (kind tells the call sites apart). Kind 5
 * (ClientConfigRepository, after ServiceEventMapper kind 5): once a service arrived, the repository loads the
 * online client config it waited for (it had no default service at start).
 */
class ServiceEventHandler(@JvmField val kind: Int, @JvmField val target: Any?) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            5 -> if (value == true) (target as ClientConfigRepository).loadOnlineConfig()
            else -> throw IllegalArgumentException("ServiceEventHandler has no kind $kind")
        }
        return Unit
    }
}
