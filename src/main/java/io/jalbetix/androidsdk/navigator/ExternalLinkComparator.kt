package io.jalbetix.androidsdk.navigator

import events.EventSource
import events.Notification

class ExternalLinkComparator<T>(
  val thisSubscribe: EventSource<String>,
  val priority: Int?,
  val sub: (Notification<String>) -> Unit,
  val ls: List<(Notification<out Any?>) -> Unit>,
) : Comparator<T> {
  // Orders subscribers by priority, storing the default priority for ones not seen yet
  override fun compare(a: T, b: T): Int {
    val l = a as (Notification<out Any?>) -> Unit
    // getOrPut stores the default priority for a listener the first time it is compared, so
    // sorting writes to the priorities map. A null priority sorts first under compareValues.
    val p1 = thisSubscribe.priorities().getOrPut(l) { priority }
    val l2 = b as (Notification<out Any?>) -> Unit
    val p2 = thisSubscribe.priorities().getOrPut(l2) { priority }
    return compareValues(p1, p2)
  }
}
