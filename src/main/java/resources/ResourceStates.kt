package resources

import app.ui2.Resource

/** A loading state that keeps the data (and staleness) of [current], if any. */
fun <T> loadingOf(current: Resource<T>?): Resource<T> = Resource.Loading(current?.data, current?.stale ?: false)
