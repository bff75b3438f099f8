package app.batch

/**
 * Receives the whole array of items in one call.
 */
interface BatchProcessor<T> {
    suspend fun insertAll(vararg items: T)
}
