/*
 * Suspending block that empties Glide's in-memory caches for one activity's Glide instance and
 * finishes with Unit whether or not Glide throws. create binds a fresh copy holding the same
 * activity to the new continuation, and invoke runs that copy straight away; no step suspends.
 */
package app.prefetch;

import com.bumptech.glide.Glide;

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

import app.ui.callbacks.TimeoutActivity;

@DebugMetadata(c = "com.evsanor.pressreader.android.preview.Preview$clearGlideCache$3", f = "Preview.kt", l = {}, m = "invokeSuspend", v = 1)
public final class ClearGlideMemoryAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final TimeoutActivity activity;

    // Arity 2: a CoroutineScope and a continuation.
    public ClearGlideMemoryAction(TimeoutActivity timeoutActivity, Continuation<? super ClearGlideMemoryAction> continuation) {
        super(2, (Continuation) continuation);
        this.activity = timeoutActivity;
    }

    @Override
    @NotNull
    public final Continuation<Unit> create(@Nullable Object obj, @NotNull Continuation<?> continuation) {
        // The scope argument is ignored; only the activity is carried over.
        return (Continuation<Unit>) (Continuation) new ClearGlideMemoryAction(this.activity, (Continuation) continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((ClearGlideMemoryAction) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure the block was resumed with, so the caches are left as they are.
        ResultKt.throwOnFailure(obj);
        try {
            // Glide expects clearMemory on the main thread, unlike the disk cache clear.
            Glide.get(this.activity).clearMemory();
        } catch (Exception e) {
            // Clearing the cache is best effort.
        }
        return Unit.INSTANCE;
    }
}
