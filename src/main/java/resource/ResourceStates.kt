package resource

import app.ui2.Resource

/**
 * A loading state that keeps the data of [previous] (none when there was no previous state), so a
 * list stays shown while it reloads.
 */
@Suppress("UNCHECKED_CAST")
fun <T> asLoading(previous: Resource<*>?): Resource<T> = Resource.Loading(previous?.data as T?)
