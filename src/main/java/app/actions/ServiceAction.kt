package app.actions

import app.onboarding.CallbackDispatcher
import io.reactivex.Single

/**
 * The settings step of ServiceConfigManager.attachService (kind 5, the flatMap after the service's
 * get-config call): the fetched settings map is written to the manager's file
 * (app.onboarding.CallbackDispatcher kind 5), then handed on unchanged.
 */
class ServiceAction(@JvmField val kind: Int, @JvmField val target: Any?) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        5 -> Single.fromCallable<Any?> {
            CallbackDispatcher(5, target).invoke(value)
            value
        }
        else -> throw IllegalArgumentException("kind $kind")
    }
}
