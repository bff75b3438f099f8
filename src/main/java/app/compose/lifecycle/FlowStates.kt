package app.compose.lifecycle

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.Flow

/** Collects a flow into composition state while the lifecycle is started, for compiled callers. */
object FlowStates {
    @JvmStatic
    fun <T> collect(flow: Flow<T>, initial: T, composer: Composer, changed: Int): State<T> {
        val collect: @Composable () -> State<T> = { flow.collectAsStateWithLifecycle(initial) }
        @Suppress("UNCHECKED_CAST")
        return (collect as Function2<Composer, Int, State<T>>).invoke(composer, 0)
    }
}
