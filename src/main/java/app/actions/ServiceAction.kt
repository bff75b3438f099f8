package app.actions

import app.onboarding.CallbackDispatcher
import io.reactivex.Single

/**
 * The flatMap step of ServiceConfigManager.attachService (kind 5): the service's fetched name/value
 * settings are written to the manager's file (CallbackDispatcher kind 5), then passed on to its
 * fetch callback.
 */
class ServiceAction(@JvmField val kind: Int, @JvmField val target: Any?) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? = Single.fromCallable<Any?> {
        CallbackDispatcher(5, target).invoke(arg)
        arg
    }
}
