package com.evsanor.pressreader.android.core.catalog.books.data.exception

/**
 * Raised when opening a book fails because the book's licence could not be renewed.
 */
class RenewBookFailedException : Exception()
