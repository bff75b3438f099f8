package app.reader2

/** Opens books for the library screens: the book licence controller under the name they import. */
typealias OpenBookHelper = BookLicenseController
