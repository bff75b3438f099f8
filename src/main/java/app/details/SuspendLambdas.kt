package app.details

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Runs a compiled suspend lambda class (a Function2 of the value and the continuation, as the
 * view model's Java coroutine classes are) for one value, suspending while it does.
 */
internal suspend fun Function2<Any?, Any?, Any?>.runFor(value: Any?) {
    suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> invoke(value, continuation) }
}
