package com.evsanor.pressreader.android.core.catalog.books.data.exception

/**
 * Raised when opening a book fails because the book's content is not on the device and there is no connection.
 */
class BookCanNotBeOpenedOfflineException : Exception()
