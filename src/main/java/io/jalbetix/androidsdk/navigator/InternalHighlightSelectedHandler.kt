/*
 * Lets the Navigator receive highlight selections through a plain (Any) -> Unit function value.
 */
package io.jalbetix.androidsdk.navigator

internal class InternalHighlightSelectedHandler(private val navigator: Navigator) : (Any) -> Unit {
    override fun invoke(selected: Any) {
        navigator.internalHighlightSelectedHandler(selected)
    }
}
