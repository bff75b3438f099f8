package io.jalbetix.androidsdk.navigator

import events.Notification

/**
 * The link may be null and is forwarded without any checks.
 */
internal class ExternalLinkHandler(private val navigator: Navigator) : (String?) -> Unit {
    override fun invoke(link: String?) {
        navigator.onExternalLinkClicked(link)
    }
}

internal class SetExternalLinkInternalHandler(
  val externalLink: (String) -> Unit,
) : (Notification<String>) -> kotlin.Unit {
  override fun invoke(notification: Notification<String>) {
    // Notifications with a null value are dropped, so externalLink only receives non-null strings.
    notification.value?.let { externalLink(it) }
  }
}
