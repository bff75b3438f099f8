package app.sharing

import app.books2.BookAccessState
import app.reader.ReaderAction

// Branches of ShareCallback's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 1 (the library-book constructor; nothing calls it)

            else -> {
                // A Granted access state forces autoOpen off. Any other state, or null, keeps the
                // book's own autoOpen setting.
                val audiobookAccess = data is BookAccessState.Granted
                val book = libraryBook!!
                bookLicenses!!.loadAndOpenBook(
                    book.item,
                    if (audiobookAccess) false else book.autoOpen,
                    activity,
                    routerFragment,
                    ReaderAction(book, activity),
                    subscriptions
                )
            }
