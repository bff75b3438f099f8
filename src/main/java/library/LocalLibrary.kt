package library

/** The library of downloaded issues, under the name the order screen's view model imports. */
typealias LocalLibrary = app.library.MyLibraryCatalog
