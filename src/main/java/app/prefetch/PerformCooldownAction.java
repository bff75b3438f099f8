/*
 * Suspending block that drops every pending callback and message on the app's main handler,
 * completing with Unit even if that throws. create builds a fresh instance with arity 2 for each
 * run and invoke executes it at once without suspending.
 */
package app.prefetch;


import com.evsanor.pressreader.android.core.MainHandler;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "com.evsanor.pressreader.android.preview.Preview$performCooldown$2", f = "Preview.kt", l = {}, m = "invokeSuspend", v = 1)
public final class PerformCooldownAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Not meant to be called; always fails.
    public PerformCooldownAction() {
        super(0);
        throw null;
    }

    // The arity passed to SuspendLambda; create always uses 2, matching the scope and continuation
    // of Function2.
    public PerformCooldownAction(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    @NotNull
    public final Continuation<Unit> create(@Nullable Object obj, @NotNull Continuation<?> continuation) {
        // Nothing is captured, so the new instance needs only the continuation.
        return (Continuation<Unit>) (Continuation) new PerformCooldownAction(2, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((PerformCooldownAction) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        try {
            MainHandler.init();
            // A null token makes Handler remove all pending callbacks and messages, whoever posted
            // them.
            MainHandler.mainHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            // Dropping pending callbacks is best effort.
        }
        // Unit is returned on both the success and the caught-exception path.
        return Unit.INSTANCE;
    }
}
