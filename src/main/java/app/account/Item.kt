package app.account

/**
 * A loaded value that may be absent: [data] is the value, or null when nothing was found
 * (e.g. the gift's publication loaded for the claimed-gift text).
 */
class Item(@JvmField val data: Any?)
