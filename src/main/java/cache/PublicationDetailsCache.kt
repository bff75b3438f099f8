package cache

/**
 * The cache of publication details that AppComponent provides (its provider is declared, nothing reads from it yet).
 */
class PublicationDetailsCache
