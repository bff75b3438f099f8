package io.jalbetix.androidsdk.navigator

/**
 * The link may be null and is forwarded without any checks.
 */
internal class ExternalLinkHandler(private val navigator: Navigator) : (String?) -> Unit {
    override fun invoke(link: String?) {
        navigator.onExternalLinkClicked(link)
    }
}
