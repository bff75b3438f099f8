package channels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch

/**
 * Sends [element] from a coroutine of [scope], so the caller does not suspend.
 */
fun <E> SendChannel<E>.sendIn(scope: CoroutineScope, element: E) {
    scope.launch { send(element) }
}
