/*
 * Builds a Compose pointer-input modifier once, at construction, from startPosition and
 * pointerState, and adds a hover-icon element to it. The lambdas created here read currentState
 * each time they run, not when they are created, so assigning currentState later changes what they
 * return. When remembered, it calls pointerState.a(); abandoning or forgetting it does nothing.
 */
package textlayout

import androidx.compose.ui.input.pointer.PointerHoverIconModifierElement
import androidx.compose.ui.input.pointer.SuspendPointerInputElement
import app.feed2.f0_2
import app.feed2.n_2

internal class PointerInputNode(
    val startPosition: Long,
    val pointerState: r0.j_2,
    extraValue: Long
) : androidx.compose.runtime.RememberObserver {

    /**
     * Declared above modifier, so it is initialised before the initializer below captures it.
     */
    var currentState: q0.j_2 = q0.j_2.c

    override fun onAbandoned() {
    }

    override fun onForgotten() {
    }

    override fun onRemembered() {
        // Both providers are created but not handed on
        val firstProvider = { currentState.a }
        val secondProvider = { currentState.b }
        pointerState.a()
    }

    /**
     * This is evaluated once per instance; later changes to startPosition-derived data are not
     * rebuilt.
     */
    val modifier: androidx.compose.ui.Modifier = run {
        val blockB = { currentState.a }
        val handlerB = q0.h_2(blockB, pointerState, startPosition)
        val blockA = q0.i_2(blockB, pointerState, startPosition)
        val gestureModifier = r0.g_2(blockA, handlerB)
        val defaultIcon: n_2 = f0_2.a
        SuspendPointerInputElement(
            blockA,
            handlerB,
            gestureModifier,
            4
        ).s(PointerHoverIconModifierElement())
    }
}
