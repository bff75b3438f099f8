/*
 * Reacts to each value it is invoked with by calling PublicationDetailsViewModel.checkAccess on
 * the held view model; the value itself is never read. A new instance is made through create for
 * every call, so calls share nothing but the view model.
 */
package app.details;

import app.events.ServiceEvent;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.lanvinix.pressreader.android.presentation.ui.screens.details.PublicationDetailsViewModel$subscribeToGeneralEvents$1$2", f = "PublicationDetailsViewModel.kt", l = {}, m = "invokeSuspend", v = 1)
public final class NetworkEventHandler extends SuspendLambda implements Function2<Object, Object, Object> {
    // Passed unchanged to checkAccess on every run.
    public final PublicationDetailsViewModel viewModel;

    public NetworkEventHandler(PublicationDetailsViewModel publicationDetailsViewModel, Continuation<? super NetworkEventHandler> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = publicationDetailsViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new NetworkEventHandler(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Resumes with Unit, so the throwOnFailure check in invokeSuspend always passes on this
        // path.
        return ((NetworkEventHandler) (Object) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Called directly rather than launched, so invokeSuspend returns only after checkAccess
        // does.
        PublicationDetailsViewModel.checkAccess(this.viewModel);
        return Unit.INSTANCE;
    }
}
