/*
 * Holds one LibraryItem in a read-only field.
 */
package app.download4

import app.library.LibraryItem

class ItemHolder(@JvmField val item: LibraryItem)
