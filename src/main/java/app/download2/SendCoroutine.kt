/*
 * A suspend function object that sends its stored value into the channel and ignores the scope
 * argument.
 */
package app.download2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel

class SendCoroutine<T> (private val channel: SendChannel<T>, private val value: T): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        channel.send(value)
    }
}
