/*
 * Watches a visibility transition through a snapshot flow and writes into a produced state whether
 * exited content may be disposed. The check reads the transition's current and target states. The
 * collector then asks the caller's exit predicate about those same states, and collection ends
 * only when the coroutine is cancelled.
 */
package ui.animation

import androidx.compose.animation.EnterExitState
import androidx.compose.animation.core.Transition
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Keeps a state in step with whether the content should be disposed
 * once the transition has fully exited.
 */
class AnimatedVisibilityCoroutine(
    private val transition: Transition<EnterExitState>,
    private val exitCheck: MutableState<Function2<EnterExitState, EnterExitState, Boolean>>
) {


    /**
     * Suspends for as long as the producing coroutine runs; snapshotFlow re-reads the states after
     * each snapshot change and emits only when the result differs.
     */
    suspend fun collectVisibility(shouldDispose: ProduceStateScope<Boolean>) {
        snapshotFlow(ShouldDisposeCheck(transition)).collect(
            VisibilityEmitter(
                shouldDispose,
                transition,
                exitCheck
            )
        )
    }

    class ShouldDisposeCheck(
        private val transition: Transition<EnterExitState>
    ) :
        Function0<Boolean> {
        /**
         * True only at rest after exit; a transition heading back in has target PostExit no longer
         * and yields false.
         */
        override fun invoke(): Boolean {
            return transition.currentState == EnterExitState.PostExit &&
                    transition.targetState == EnterExitState.PostExit
        }
    }

    class VisibilityEmitter(
        private val visible: ProduceStateScope<Boolean>,
        private val transition: Transition<EnterExitState>,
        private val exitCheck: MutableState<Function2<EnterExitState, EnterExitState, Boolean>>,
    ) :
        FlowCollector<Boolean> {
        /**
         * When the transition rests at PostExit, the predicate decides from the current and target
         * states; otherwise the state is set to false.
         */
        override suspend fun emit(value: Boolean) {
            visible.value =
                if (value) {
                    exitCheck.value.invoke(
                        transition.currentState,
                        transition.targetState
                    )
                } else {
                    false
                }
        }
    }
}
