/*
 * Suspending block that shows the preview_empty_notice toast on the prefetcher's current activity
 * and then turns the "preview" setting off. Both happen only when owner.activityRef holds an
 * activity; otherwise nothing changes and the block returns null instead of Unit. create copies
 * the owner into a fresh instance and invoke runs it immediately.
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

@DebugMetadata(c = "com.evsanor.pressreader.android.preview.Preview$runPreviewCycle$2", f = "Preview.kt", l = {}, m = "invokeSuspend", v = 1)
public final class RunPreviewEmptyNoticeAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final NewspaperPrefetcher owner;

    public RunPreviewEmptyNoticeAction(NewspaperPrefetcher preview, Continuation<? super RunPreviewEmptyNoticeAction> continuation) {
        super(2, (Continuation) continuation);
        this.owner = preview;
    }

    @Override
    @NotNull
    public final Continuation<Unit> create(@Nullable Object obj, @NotNull Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new RunPreviewEmptyNoticeAction(this.owner, (Continuation) continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((RunPreviewEmptyNoticeAction) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object obj) {
        TimeoutActivity timeoutActivity;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The prefetcher supplies both the activity reference and the user settings used below.
        NewspaperPrefetcher preview = this.owner;
        Reference<TimeoutActivity> reference = preview.activityRef;
        if (reference != null && (timeoutActivity = reference.get()) != null) {
            // Shown for Toast.LENGTH_LONG, the value 1.
            Toast.makeText(timeoutActivity, com.evsanor.pressreader.android.R.string.preview_empty_notice, 1).show();
            // The flag is written only after the toast, so it stays on when there is no activity;
            // apply() saves it without blocking this thread.
            preview.userSettings.prefs.edit().putBoolean("preview", false).apply();
            // Unit marks the path where both the toast and the settings write ran.
            return Unit.INSTANCE;
        }
        // No activity left to show the notice on.
        return null;
    }
}
