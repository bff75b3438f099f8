package app.flowutil

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Maps each successful result of the upstream with transform; failures pass through unchanged.
 */
fun <T, R> mapFlow(transform: suspend (T) -> R, upstream: Flow<Result<T>>): Flow<Result<R>> =
    upstream.map { result -> result.fold({ Result.success(transform(it)) }, { Result.failure(it) }) }
