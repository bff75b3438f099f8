/*
 * Copies a Boolean it receives into the view model's state through withFollowing. create unboxes
 * the value into subscribed. invokeSuspend then writes it with a compare-and-set loop, so a
 * concurrent writer causes a retry rather than a lost update.
 */
package app.details;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.MutableStateFlow;

@DebugMetadata(c = "com.lanvinix.pressreader.android.presentation.ui.screens.details.PublicationDetailsViewModel$loadSubscriptionState$1", f = "PublicationDetailsViewModel.kt", l = {}, m = "invokeSuspend", v = 1)
public final class SubscriptionStateUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    // Unboxed copy of the incoming value, set in create before invokeSuspend runs.
    public boolean subscribed;
    public final PublicationDetailsViewModel viewModel;

    public SubscriptionStateUpdater(PublicationDetailsViewModel publicationDetailsViewModel, Continuation<? super SubscriptionStateUpdater> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = publicationDetailsViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        SubscriptionStateUpdater subscriptionStateUpdater = new SubscriptionStateUpdater(this.viewModel, (Continuation) continuation);
        // A null argument throws NullPointerException here, and a non-Boolean argument throws
        // ClassCastException.
        subscriptionStateUpdater.subscribed = ((Boolean) obj).booleanValue();
        return (Continuation<Unit>) (Continuation) subscriptionStateUpdater;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Boolean subscribedValue = (Boolean) obj;
        // The result is discarded; the call only makes a null value fail before create is reached.
        subscribedValue.booleanValue();
        return ((SubscriptionStateUpdater) (Object) create(subscribedValue, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MutableStateFlow mutableStateFlow;
        Object value;
        PublicationDetailsUiState publicationDetailsUiState;
        // Read before throwOnFailure, but the value was already fixed in create, so this order
        // does not change what is written.
        boolean z = this.subscribed;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Example: invoking with true applies withFollowing(true) to whichever state snapshot wins
        // the compareAndSet.
        do {
            mutableStateFlow = this.viewModel.state;
            value = mutableStateFlow.getValue();
            publicationDetailsUiState = (PublicationDetailsUiState) value;
        } while (!mutableStateFlow.compareAndSet(value, publicationDetailsUiState.withFollowing(z)));
        return Unit.INSTANCE;
    }
}
