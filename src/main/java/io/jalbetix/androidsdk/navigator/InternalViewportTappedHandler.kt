/*
 * Passes each viewport tap payload unchanged to the Navigator through an (Any) -> Unit.
 */
package io.jalbetix.androidsdk.navigator

internal class InternalViewportTappedHandler(private val navigator: Navigator) : (Any) -> Unit {
    override fun invoke(tapped: Any) {
        navigator.internalViewportTappedHandler(tapped)
    }
}
