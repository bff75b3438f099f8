package app.ui2

/** Loading-state helpers for [Resource]. */
object ResourceKt {
    /** A load is needed when nothing was loaded yet or the last load failed. */
    @JvmStatic
    fun needsLoading(state: Resource<*>?): Boolean = state == null || state is Resource.Idle<*> || state is Resource.Error<*>

    /** A loading state that keeps the data [state] holds. */
    @JvmStatic
    fun <T> toLoading(state: Resource<T>?): Resource<T> = Resource.Loading(state?.data)
}
