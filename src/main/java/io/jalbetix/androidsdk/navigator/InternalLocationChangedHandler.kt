/*
 * Exposes the Navigator's location-change handler as a no-argument function value.
 */
package io.jalbetix.androidsdk.navigator

internal class InternalLocationChangedHandler(private val navigator: Navigator) : () -> Unit {
    override fun invoke() {
        navigator.internalLocationChangedHandler()
    }
}
