/*
 * Marks the latest-issues section of the view model's state with the flag pair (true, false). This
 * is the reverse of the (false, true) pair that LatestIssuesLoader sets on failure. Each call
 * builds a fresh instance through create and performs a single compare-and-set update.
 */
package app.details;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

@DebugMetadata(c = "com.lanvinix.pressreader.android.presentation.ui.screens.details.PublicationDetailsViewModel$loadLatestIssues$1", f = "PublicationDetailsViewModel.kt", l = {}, m = "invokeSuspend", v = 1)
public final class LatestIssuesUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    // Owner of the state flow that this updater rewrites.
    public final PublicationDetailsViewModel viewModel;

    public LatestIssuesUpdater(PublicationDetailsViewModel publicationDetailsViewModel, Continuation<? super LatestIssuesUpdater> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = publicationDetailsViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new LatestIssuesUpdater(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is cast to FlowCollector and then ignored, so an argument that is not
        // a collector fails the cast before any update happens.
        return ((LatestIssuesUpdater) (Object) create((FlowCollector) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MutableStateFlow mutableStateFlow;
        Object value;
        PublicationDetailsUiState publicationDetailsUiState;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Retries until compareAndSet wins, so a state written by another coroutine between the
        // read and the write is reread rather than lost.
        do {
            mutableStateFlow = this.viewModel.state;
            value = mutableStateFlow.getValue();
            publicationDetailsUiState = (PublicationDetailsUiState) value;
        } while (!mutableStateFlow.compareAndSet(value, publicationDetailsUiState.withLatestIssuesState(true, false)));
        return Unit.INSTANCE;
    }
}
