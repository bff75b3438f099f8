/*
 * Wraps a ComposableSlot as a no-argument lambda that returns its current value.
 */
package app.compose

import kotlin.jvm.internal.Lambda

class StateValueLambda(val state: ComposableSlot<Any?>) : Lambda<Any?>(0),
    Function0<Any?> {
    override fun invoke(): Any? = state.current()
}
