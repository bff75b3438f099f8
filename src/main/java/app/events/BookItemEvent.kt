/*
 * Event that carries a single LibraryItem.
 */
package app.events

import app.library.LibraryItem

class BookItemEvent(val item: LibraryItem)
