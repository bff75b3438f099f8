package reader

/** Opens books for the book screens: the book licence controller under the name they import. */
typealias OpenBookHelper = app.reader2.BookLicenseController
