/*
 * Exposes the Navigator's immediate resize-start hook as a no-argument function value.
 */
package io.jalbetix.androidsdk.navigator

internal class InternalViewportResizeStartImmediateHandler(private val navigator: Navigator) : () -> Unit {
    override fun invoke() {
        navigator.onViewportResizeStartImmediate()
    }
}
