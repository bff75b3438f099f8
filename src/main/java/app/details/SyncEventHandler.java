/*
 * Calls PublicationDetailsViewModel.checkAccess on the held view model each time it is invoked,
 * ignoring the value it is invoked with. It does the same work as NetworkEventHandler through a
 * separate type.
 */
package app.details;

import app.ui2.OrderHelper;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.lanvinix.pressreader.android.presentation.ui.screens.details.PublicationDetailsViewModel$subscribeToGeneralEvents$1$3", f = "PublicationDetailsViewModel.kt", l = {}, m = "invokeSuspend", v = 1)
public final class SyncEventHandler extends SuspendLambda implements Function2<Object, Object, Object> {
    // The only state carried from construction into each fresh instance made by create.
    public final PublicationDetailsViewModel viewModel;

    public SyncEventHandler(PublicationDetailsViewModel publicationDetailsViewModel, Continuation<? super SyncEventHandler> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = publicationDetailsViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SyncEventHandler(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Every call gets its own instance, so overlapping calls do not share fields.
        return ((SyncEventHandler) (Object) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Called directly, so invokeSuspend returns Unit only after checkAccess returns.
        PublicationDetailsViewModel.checkAccess(this.viewModel);
        return Unit.INSTANCE;
    }
}
