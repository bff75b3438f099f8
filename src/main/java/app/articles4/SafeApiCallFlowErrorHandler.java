/*
 * Handles a failure raised in a flow instead of letting the exception propagate. invoke copies the
 * collector and error into a fresh instance and runs it. invokeSuspend then logs the error, wraps
 * it in an IOException inside a failed kotlin.Result, and emits that to the collector.
 */
package app.articles4;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.flow.FlowCollector;
import logging.Logger;

import java.io.IOException;

@DebugMetadata(c = "com.evsanor.pressreader.android.core.utils.NetworkUtilityKt$safeApiCallFlow$2",
        f = "NetworkUtility.kt",
        l = {},
        m = "invokeSuspend",
        v = 1)
public final class SafeApiCallFlowErrorHandler extends SuspendLambda implements Function3<FlowCollector, Throwable, Continuation<? super Unit>, Object> {
    public Throwable error;
    /** The downstream collector the failure goes to; cleared once the failure has been handed to it. */
    public FlowCollector collector;

    public SafeApiCallFlowErrorHandler(final int arity, final Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object invoke(final FlowCollector collector, final Throwable error, final Continuation<? super Unit> continuation) {
        // A new instance per call keeps each failure's error and collector apart from other
        // invocations.
        final SafeApiCallFlowErrorHandler handler = new SafeApiCallFlowErrorHandler(3, continuation);
        handler.error = error;
        handler.collector = collector;
        return handler.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final Throwable error = this.error;
        final FlowCollector collector = this.collector;
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, such as one coming back from the
        // emit below.
        ResultKt.throwOnFailure(o);
        // Resumed after a suspended emit: the failure has already gone downstream.
        if (collector == null) {
            return Unit.INSTANCE;
        }
        // Cleared before emitting, so a later resumption takes the early return above and does not
        // emit a second time.
        this.collector = null;
        Logger.errorLogger.debug(error);
        final Object failure;
        try {
            // The collector takes a boxed kotlin.Result, whose box-impl Java reaches only by reflection.
            failure = Result.class.getMethod("box-impl", Object.class).invoke(null, ResultKt.createFailure(new IOException(error)));
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // emit may return the suspension marker, which is passed up so the coroutine suspends
        // here.
        return collector.emit(failure, this);
    }
}
