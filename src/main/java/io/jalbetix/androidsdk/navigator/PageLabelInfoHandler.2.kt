package io.jalbetix.androidsdk.navigator

import events.Notification

internal class PageLabelInfoHandler(
  val handler: (List<PageLabelInfo>) -> Unit,
) : (Notification<List<PageLabelInfo>>) -> Unit {
  override fun invoke(notification: Notification<List<PageLabelInfo>>) {
    // Notifications with a null value are dropped, so handler only receives non-null lists.
    notification.value?.let { handler(it) }
  }
}
