package com.evsanor.pressreader.android.core.catalog.books.data.exception

/**
 * Raised when opening a book fails because the book must be bought before it can be read.
 */
class PaidBookException : Exception()
