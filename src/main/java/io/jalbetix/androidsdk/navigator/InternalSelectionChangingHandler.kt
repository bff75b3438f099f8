/*
 * Forwards in-progress selection values, null included, to the Navigator through an (Any?) ->
 * Unit.
 */
package io.jalbetix.androidsdk.navigator

internal class InternalSelectionChangingHandler(private val navigator: Navigator) : (Any?) -> Unit {
    override fun invoke(selection: Any?) {
        navigator.internalSelectionChangingHandler(selection)
    }
}
