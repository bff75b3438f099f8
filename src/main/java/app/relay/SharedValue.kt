/*
 * Wraps a function under a random id; data-class equality ignores that id.
 */
package app.relay

import java.util.UUID

data class SharedValue<T : Function<*>?>(val value: T) {
  val id = UUID.randomUUID().toString()
}
