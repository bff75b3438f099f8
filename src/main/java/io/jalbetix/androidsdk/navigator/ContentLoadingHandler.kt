/*
 * Wraps the Navigator so loading-state changes can be passed as a (Boolean) -> Unit function
 * value.
 */
package io.jalbetix.androidsdk.navigator

internal class ContentLoadingHandler(private val navigator: Navigator) : (Boolean) -> Unit {
    override fun invoke(isLoading: Boolean) {
        navigator.onContentIsLoading(isLoading)
    }
}
