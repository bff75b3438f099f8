package app.articles4;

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

    public SafeApiCallFlowErrorHandler(final int arity, final Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object invoke(final FlowCollector collector, final Throwable error, final Continuation<? super Unit> continuation) {
        // Each call gets a fresh instance holding its own error, so invocations never share that
        // field.
        final SafeApiCallFlowErrorHandler handler = new SafeApiCallFlowErrorHandler(3, continuation);
        handler.error = error;
        return handler.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final Throwable error = this.error;
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if resumed with a failed Result, before anything is logged.
        ResultKt.throwOnFailure(o);
        Logger.errorLogger.debug(error);
        ResultKt.createFailure(new IOException(error));
        return Unit.INSTANCE;
    }
}
