/*
 * Operation kinds for relay messages, each paired with an integer code.
 */
package app.relay

enum class MessageType(val value: Int) {
  GET(0),
  SET(1),
  APPLY(2),
  CONSTRUCT(3),
  ENDPOINT(4),
  RELEASE(5);

  companion object
}
