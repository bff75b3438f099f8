/*
 * Kinds of wire values, each paired with an integer code.
 */
package app.relay

enum class WireType(val value: Int) {
  RAW(0),
  PROXY(1),
  THROW(2),
  HANDLER(3);

  companion object
}
