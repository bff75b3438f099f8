/*
 * Suspending block that shows the preview_no_favourites toast on the prefetcher's current
 * activity. It reads the activity through owner.activityRef when it runs, not when it is built,
 * and returns Unit if the toast was shown or null if there was no activity to show it on. create
 * and invoke copy the owner into a fresh instance and run it at once.
 */
package app.prefetch;

import android.widget.Toast;

import java.lang.ref.Reference;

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

@DebugMetadata(c = "com.evsanor.pressreader.android.preview.Preview$runPreviewCycle$4", f = "Preview.kt", l = {}, m = "invokeSuspend", v = 1)
public final class NoFavouritesToastAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final NewspaperPrefetcher owner;

    public NoFavouritesToastAction(NewspaperPrefetcher preview, Continuation<? super NoFavouritesToastAction> continuation) {
        super(2, (Continuation) continuation);
        this.owner = preview;
    }

    @Override
    @NotNull
    public final Continuation<Unit> create(@Nullable Object obj, @NotNull Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new NoFavouritesToastAction(this.owner, (Continuation) continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((NoFavouritesToastAction) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object obj) {
        TimeoutActivity timeoutActivity;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The reference itself may be null as well as its referent; both are checked.
        Reference<TimeoutActivity> reference = this.owner.activityRef;
        if (reference != null && (timeoutActivity = reference.get()) != null) {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(timeoutActivity, com.evsanor.pressreader.android.R.string.preview_no_favourites, 1).show();
            return Unit.INSTANCE;
        }
        // Returned when the reference is null or empty; no toast is shown then.
        return null;
    }
}
