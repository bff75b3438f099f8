/*
 * Turns the Navigator's viewport resize-start hook into a no-argument function value.
 */
package io.jalbetix.androidsdk.navigator

internal class InternalViewportResizeStartHandler(private val navigator: Navigator) : () -> Unit {
    override fun invoke() {
        navigator.onViewportResizeStart()
    }
}
