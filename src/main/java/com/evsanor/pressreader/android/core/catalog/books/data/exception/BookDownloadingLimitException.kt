package com.evsanor.pressreader.android.core.catalog.books.data.exception

/**
 * Raised when opening a book fails because the account has reached its limit of downloaded books.
 */
class BookDownloadingLimitException : Exception()
