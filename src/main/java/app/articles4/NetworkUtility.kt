/*
 * Wraps Retrofit calls so callers get a Result instead of an exception: a successful response with
 * a non-null body becomes success, and anything else, including a thrown exception, becomes a
 * failure carrying an IOException. The result comes back either from a suspend call or as a
 * one-item Flow.
 */
package app.articles4

import logging.Logger
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

suspend fun <T> safeApiCall(block: suspend () -> retrofit2.Response<T>): Result<T> {
    return try {
        val response = block.invoke()
        parseResponse(response)
    } catch (ex: Exception) {
        Logger.errorLogger.d(ex)
        return Result.failure(IOException(ex))
    }
}

fun <T> safeApiCallFlow(block: suspend () -> retrofit2.Response<T>): Flow<Result<T>> {
    return flow {
        emit(
            parseResponse(block())
        )
    }.catch { ex ->
        Logger.errorLogger.d(ex)
        emit(Result.failure(IOException(ex)))
    }
}

private fun <T> parseResponse(response: retrofit2.Response<T>): Result<T> {
    if (response.isSuccessful) {
        val data = response.body()
        if (data != null) {
            return Result.success(data)
        }
    }
    // Reached both for error status codes and for a successful response whose body is null.
    return Result.failure(IOException("${response.code()} ${response.message()}"))
}
