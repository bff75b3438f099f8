package app.callback

import app.events.BookDownloadCompleteEvent

// Branches of SwitchedFunction's kind switch that no code in this part of the program constructs, kept verbatim.
// kind 10; built: 3, 6, 9
        10 -> !(input as BookDownloadCompleteEvent).myLibraryItem.hasAccess
