package app.reader.shared.lib.core.mylibrary.document

/**
 * The reader's name for a user document in the library: the library's document item (whose log
 * tag is this name).
 */
typealias MyLibraryDocumentItem = app.download3.LibraryDocument
