package io.jalbetix.androidsdk.navigator

import events.Notification

/**
 * The label list is passed through as received, even when empty.
 */
internal class PageLabelInfoHandler(private val navigator: Navigator) : (List<PageLabelInfo>) -> Unit {
    override fun invoke(pageLabels: List<PageLabelInfo>) {
        navigator.onPageLabelInfoChanged(pageLabels)
    }
}

internal class SetOnPageLabelInfoInternalHandler(
  val infoListener: (List<PageLabelInfo>) -> Unit,
) : (Notification<List<PageLabelInfo>>) -> Unit {
  override fun invoke(notification: Notification<List<PageLabelInfo>>) {
    // Notifications with a null value are dropped, so infoListener only receives non-null lists.
    notification.value?.let { infoListener(it) }
  }
}
