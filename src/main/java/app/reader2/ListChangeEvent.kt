package app.reader2

import app.library.LibraryItem

/** Tells the library list which of its items went away. */
class ListChangeEvent(val removed: List<LibraryItem>)
