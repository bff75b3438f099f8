package app.download2

import kotlinx.coroutines.CoroutineScope

/**
 * The scope is never used; invoking only hands value to channel.
 */
class SendCoroutine<T> (private val channel: u50.c_2<T>, private val value: T): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        channel.j(value)
    }
}
