/*
 * Passes selection-changed payloads, null included, to the Navigator as an (Any?) -> Unit.
 */
package io.jalbetix.androidsdk.navigator

internal class InternalSelectionChangedHandler(private val navigator: Navigator) : (Any?) -> Unit {
    override fun invoke(changed: Any?) {
        navigator.internalSelectionChangedHandler(changed)
    }
}
