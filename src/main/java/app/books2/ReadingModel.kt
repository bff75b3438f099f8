package app.books2

/** The book's licence on this device, as the access check reads it from the server's answer. */
typealias ReadingModel = BookAccessInfo
