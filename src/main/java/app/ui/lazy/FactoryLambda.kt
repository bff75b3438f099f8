/*
 * Creates a state object on demand: mode 0 builds a StateHolder with an empty map, and any other
 * mode builds a TextStateHandle.
 */
package app.ui.lazy

import kotlin.jvm.internal.Lambda

class FactoryLambda(
    val mode: Int,
    val obj: Any?,
    val extra: Any?
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? = when (mode) {
        0 -> StateHolder(obj as StateRegistry, emptyMap(), extra as RestorableStateHolder)
        else -> TextStateHandle(obj as TextStateSource, extra as (Any?) -> Any?)
    }
}
