package io.jalbetix.androidsdk.navigator

import events.Notification

internal class ExternalLinkHandler(
  val url: (String) -> Unit,
) : (Notification<String>) -> kotlin.Unit {
  override fun invoke(notification: Notification<String>) {
    // Notifications with a null value are dropped, so url only receives non-null strings.
    notification.value?.let { url(it) }
  }
}
