/*
 * Wraps a pair listener as a notification handler and calls it only for non-null values.
 */
package io.jalbetix.androidsdk.navigator

import events.Notification

internal class PinchHandler(
  val listener: (Pair<String, Double>) -> Unit,
) : (Notification<Pair<String, Double>>) -> kotlin.Unit {
  override fun invoke(notification: Notification<Pair<String, Double>>) {
    notification.value?.let { listener(it) }
  }
}
