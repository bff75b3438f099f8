package com.evsanor.pressreader.android.core.catalog.books.data.exception

/**
 * Raised when opening a book fails because the book can no longer be had.
 */
class BookNotAvailableException : Exception()
