/*
 * Contract for sending Event values into a MutableSharedFlow, either without suspending through
 * tryEmit or as a suspending emit.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlin.Unit;

public interface EventChannel {
    MutableSharedFlow getFlow();

    boolean tryEmit(Event event);

    Object emit(Event event, Continuation<? super Unit> continuation);
}
