/*
 * Suspending block that opens a library item in the reader: it gets a reader intent from the app
 * container's news feed service, adds an optional opening animation, starts the activity and sets
 * its transition. Every field is copied into the fresh instance built by create, and invoke runs
 * that instance once without suspending.
 */
package app.prefetch;

import android.content.Intent;

import app.di5.AppContainer;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.library.LibraryItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.ui.callbacks.TimeoutActivity;

@DebugMetadata(c = "com.evsanor.pressreader.android.preview.Preview$gotoDocument$3", f = "Preview.kt", l = {}, m = "invokeSuspend", v = 1)
public final class GotoDocumentAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final TimeoutActivity activity;
    // Exit animation for the transition; when null, -1 is passed in its place.
    public final Integer endAnimation;
    public final LibraryItem item;
    // When set, sent both as the "openAnimation" extra and as the enter animation of the
    // transition.
    public final Integer startAnimation;

    public GotoDocumentAction(LibraryItem libraryItem, Integer num, TimeoutActivity timeoutActivity, Integer num2, Continuation<? super GotoDocumentAction> continuation) {
        super(2, (Continuation) continuation);
        this.item = libraryItem;
        this.startAnimation = num;
        this.activity = timeoutActivity;
        this.endAnimation = num2;
    }

    @Override
    @NotNull
    public final Continuation<Unit> create(@Nullable Object obj, @NotNull Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new GotoDocumentAction(this.item, this.startAnimation, this.activity, this.endAnimation, (Continuation) continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((GotoDocumentAction) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The second argument of createReaderIntent is always null from this block.
        Intent intentCreateReaderIntent = AppContainer.getInstance().getNewsFeedService().createReaderIntent(this.item, null);
        Integer num = this.startAnimation;
        if (num != null) {
            // With startAnimation null no extra is added, so the reader intent carries no
            // "openAnimation" key at all.
            intentCreateReaderIntent.putExtra("openAnimation", num.intValue());
        }
        this.activity.startActivity(intentCreateReaderIntent);
        // Must follow startActivity, since the transition applies to the launch just started.
        // Example: startAnimation null and endAnimation 7 give overridePendingTransition(-1, 7).
        this.activity.overridePendingTransition(num != null ? num.intValue() : -1, this.endAnimation != null ? this.endAnimation.intValue() : -1);
        return Unit.INSTANCE;
    }
}
