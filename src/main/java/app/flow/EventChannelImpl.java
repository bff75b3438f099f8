/*
 * Event channel backed by one shared flow that replays nothing to new collectors and buffers up to
 * 16 events.
 */
package app.flow;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

public final class EventChannelImpl implements EventChannel {
    
    public final MutableSharedFlow flow;

    public EventChannelImpl() {
        // With DROP_OLDEST, a full buffer discards its oldest event, so tryEmit returns true and
        // emit does not suspend; with no collector, events are dropped.
        this.flow = SharedFlowKt.MutableSharedFlow(0, 16, BufferOverflow.DROP_OLDEST);
    }

    @Override
    public final MutableSharedFlow getFlow() {
        return this.flow;
    }

    @Override
    public final boolean tryEmit(Event event) {
        return this.flow.tryEmit(event);
    }

    @Override
    public final Object emit(Event event, Continuation<? super Unit> continuation) {
        Object emitResult = this.flow.emit(event, continuation);
        // The suspension marker is passed through unchanged so the caller suspends; any other
        // result completes as Unit.
        if (emitResult == CoroutineSingletons.COROUTINE_SUSPENDED) return emitResult;
        return Unit.INSTANCE;
    }
}
