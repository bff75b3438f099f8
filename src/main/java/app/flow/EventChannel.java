package app.flow;

import kotlin.coroutines.Continuation;
import app.coroutines.flow.EventFlow;
import kotlin.Unit;

public interface EventChannel {
    EventFlow getFlow();

    /**
     * Reports success as a boolean instead of suspending, unlike emit.
     */
    boolean tryEmit(Event event);

    Object emit(Event event, Continuation<? super Unit> continuation);
}
