package extensions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Maps the value of each successful result; a failure passes through unchanged. */
fun <T, R> Flow<Result<T>>.mapSuccess(transform: suspend (T) -> R): Flow<Result<R>> =
    map { result ->
        result.fold(onSuccess = { Result.success(transform(it)) }, onFailure = { Result.failure(it) })
    }
