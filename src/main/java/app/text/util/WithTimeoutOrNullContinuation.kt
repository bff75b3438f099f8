/*
 * Holds the suspended state of one withTimeoutOrNull call as a coroutine continuation. The
 * DebugMetadata names that function for debugger and stack-trace tooling.
 */
package app.text.util

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.TimeoutKt

@DebugMetadata(
    c = "kotlinx.coroutines.TimeoutKt",
    f = "Timeout.kt",
    l = [101],
    m = "withTimeoutOrNull"
)
class WithTimeoutOrNullContinuation<T>(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    @JvmField
    var block: ((Any?, Any?) -> Any?)? = null

    @JvmField
    var timeoutRef: Ref.ObjectRef<*>? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    constructor() : this(null) {
        throw NullPointerException()
    }

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Setting the sign bit of label tells the suspend function it is being resumed through
        // this object rather than called afresh.
        label = label or Int.MIN_VALUE
        return TimeoutKt.withTimeoutOrNull(0L, null, this)
    }
}
