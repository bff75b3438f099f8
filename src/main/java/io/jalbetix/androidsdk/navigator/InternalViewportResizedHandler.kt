/*
 * Forwards viewport-resized events to the Navigator as a no-argument function value.
 */
package io.jalbetix.androidsdk.navigator

internal class InternalViewportResizedHandler(private val navigator: Navigator) : () -> Unit {
    override fun invoke() {
        navigator.onViewportResized()
    }
}
