package app.ui2

/**
 *  Models a snapshot image from an ongoing asynchronous transformation
 */
sealed class Resource<T>(val stale : Boolean = false) {

    /*
     * Replaces inner data, preserving other properties
     */
    fun <R> withData(data: R?): Resource<R> = when(this) {

        is Idle -> Idle()
        is Loading -> Loading(data, stale)
        is Success -> data?.let { Success(it, stale) } ?: Error("Data is null", true)
        is Error -> Error(message, recoverable, data, stale)
    }

    /**
     * Accesses inner data
     */
    open val data: T? get() = null

    /** Whether the data came from the cache: a stale snapshot. */
    val fromCache: Boolean get() = stale

    /** The same flag read by a paged search: more results follow (SearchResultsPublicationsView.setHasMore). */
    val hasMoreData: Boolean get() = stale

    /**
     * Idle never holds data, and withData discards its stale flag.
     */
    class Idle<T>(stale : Boolean = false) : Resource<T>(stale)

    class Loading<T>(override val data: T? = null, stale : Boolean = false) : Resource<T>(stale = stale)

    /**
     * Success needs non-null data. withData turns a null payload into a recoverable "Data is null"
     * Error.
     */
    class Success<T>(override val data: T, stale : Boolean) : Resource<T>(stale = stale)

    class Error<T>(val message: String, val recoverable: Boolean = false, override val data: T? = null, stale : Boolean = false) : Resource<T>(stale = stale)

    companion object {
        fun <T> error(message: String, recoverable : Boolean = false, data: T? = null, stale : Boolean = false) = Error(message, recoverable, data, stale)

        /**
         * The error keeps the last known data and staleness of source.
         */
        @JvmStatic
        fun <T> errorFrom(source : Resource<T>, message: String, recoverable : Boolean = false) = error(message, recoverable, source.data, source.stale)

        @JvmStatic
        fun <T, I> success( source : Resource<I>, data : T ) = Success(data = data, stale = source.stale)
        /**
         * Keeps source data, while stale can be overridden.
         */
        @JvmStatic
        fun <T> loading( source : Resource<T>, stale: Boolean = source.stale) = Loading(source.data, stale)

        /** The same as Success: loaded data. */
        /** [loading] as compiler-made callers call it: the source and the default mask (1: the source's staleness). */
        fun <T> toLoading(source: Resource<T>, defaults: Int) = loading(source)

        /** [toLoading] under the name the Java callers use. */
        @JvmStatic
        fun <T> loading(source: Resource<T>, defaults: Int) = toLoading(source, defaults)

        fun <T> Loaded(data: T, stale: Boolean) = Success(data, stale)

        /** The same as [error] with only a message. */
        fun <T> Failed(message: String) = Error<T>(message)

        /** The same as [Resource.withData]. */
        fun <T, R> withData(source: Resource<T>, data: R?) = source.withData(data)

        /** The same as [errorFrom]: an error that keeps the source's data and staleness. */
        fun <T> copyWith(source: Resource<T>, message: String, recoverable: Boolean = false) = errorFrom(source, message, recoverable)
    }
}
