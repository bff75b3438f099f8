package app.callback

import androidx.lifecycle.LifecycleOwner
import com.evsanor.pressreader.android.ui.NewspaperViewEffect
import com.evsanor.pressreader.android.ui.OrderFragment
import issueview.NewspaperViewState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * The coroutine blocks that OrderFragment launches on its view's lifecycle scope: one draws the
 * order screen from its state (OrderInitCollector), the other handles its one-off effects
 * (ResumedCollector).
 */
fun OrderStateCollector(
    owner: LifecycleOwner,
    flow: StateFlow<NewspaperViewState>,
    fragment: OrderFragment
): suspend CoroutineScope.() -> Unit = { OrderInitCollector(owner, flow, fragment).collect() }

fun OrderEffectCollector(
    owner: LifecycleOwner,
    flow: Flow<NewspaperViewEffect>,
    fragment: OrderFragment
): suspend CoroutineScope.() -> Unit = { ResumedCollector(owner, flow, fragment).collect() }
