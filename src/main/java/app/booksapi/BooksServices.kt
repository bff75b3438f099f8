package app.booksapi

/**
 * The books service of the online-services Retrofit adapter that BooksRepository is handed (its
 * requests go through RestRequest; no endpoint of this interface is called).
 */
interface BooksServices
