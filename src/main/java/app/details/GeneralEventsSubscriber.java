/*
 * Handles one incoming event by starting PaymentDataLoader for the held view model. The loader
 * runs in the view model's coroutine scope on the IO dispatcher, and this handler returns at once.
 * invoke builds a fresh instance through create for each event and runs invokeSuspend with Unit,
 * so nothing carries over between events and the event object itself is dropped.
 */
package app.details;

import androidx.lifecycle.ViewModelKt;

import app.util.AppUtils;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

/**
 * Reacts to each EventEvent by starting PaymentDataLoader (the access check), as checkAccess does. The event's content is not read.
 */
@DebugMetadata(c = "com.lanvinix.pressreader.android.presentation.ui.screens.details.PublicationDetailsViewModel$subscribeToGeneralEvents$1$1", f = "PublicationDetailsViewModel.kt", l = {}, m = "invokeSuspend", v = 1)
public final class GeneralEventsSubscriber extends SuspendLambda implements Function2<Object, Object, Object> {
    // Source of the coroutine scope and the object passed to the launched PaymentDataLoader; set
    // once in the constructor.
    public final PublicationDetailsViewModel viewModel;

    public GeneralEventsSubscriber(PublicationDetailsViewModel publicationDetailsViewModel, Continuation<? super GeneralEventsSubscriber> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = publicationDetailsViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new GeneralEventsSubscriber(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument goes to create, which ignores it, so calls with any event behave the
        // same.
        return ((GeneralEventsSubscriber) (Object) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure; invoke always resumes it with
        // Unit, so on that path the check passes.
        ResultKt.throwOnFailure(obj);
        PublicationDetailsViewModel viewModel = this.viewModel;
        CoroutineScope scope = ViewModelKt.getViewModelScope(viewModel);
        // Runs the follow-up work on the IO dispatcher
        kotlinx.coroutines.BuildersKt.launch(scope, Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new PaymentDataLoader(viewModel, null));
        // The launched job is not awaited, so this returns before the loader has run.
        return Unit.INSTANCE;
    }
}
