package app.collection

/**
 * The collection with its new name and visibility written into the cached collection list
 * (repository, collection, name, isPublic).
 */
typealias UpdatedCollectionCallable = app.article3.FileCallable
