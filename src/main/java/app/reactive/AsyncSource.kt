package app.reactive

/**
 * The asynchronous result a library item's page load hands back: an Rx [io.reactivex.Single]
 * (LibraryItem.loadPageObservable and its overrides in ExtendedIssue and LibraryDocument).
 */
typealias AsyncSource<T> = io.reactivex.Single<T>
