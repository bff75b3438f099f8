package app.callbacks3

/**
 * What the book purchase popup is given: the reader fragment that it closes with a result when the
 * user confirms.
 */
class PurchasePopupCallback(@JvmField val callback: BookReaderFragment)
