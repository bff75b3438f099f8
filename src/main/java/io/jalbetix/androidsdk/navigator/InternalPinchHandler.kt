/*
 * Forwards the pinch trigger and scale unchanged to the Navigator through a two-argument function
 * value.
 */
package io.jalbetix.androidsdk.navigator

internal class InternalPinchHandler(private val navigator: Navigator) : (String, Double) -> Unit {
    override fun invoke(trigger: String, scale: Double) {
        navigator.internalPinchHandler(trigger, scale)
    }
}
