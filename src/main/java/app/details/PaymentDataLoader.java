/*
 * Refreshes the purchase-related part of the publication details state. It first hides the order
 * button. When both a current issue and a current service are available, it creates a
 * subscription-status session, stores it in the view model's pendingDownloads and records its
 * isSubscription result in the state. It finishes by running UpdateButtonsStateCoroutine, whether
 * or not the session step ran.
 */
package app.details;

import androidx.lifecycle.ViewModelKt;

import com.evsanor.pressreader.android.core.Service;

import issue.model.CurrentIssue;
import app.session.SubscriptionStatusUseCase;
import app.util.AppUtils;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;

@DebugMetadata(c = "com.lanvinix.pressreader.android.presentation.ui.screens.details.PublicationDetailsViewModel$loadPaymentData$1", f = "PublicationDetailsViewModel.kt", l = {}, m = "invokeSuspend", v = 1)
public final class PaymentDataLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    // Supplies the state flow, the current issue, the service manager, the use case and the
    // pendingDownloads field that this loader writes.
    public final PublicationDetailsViewModel viewModel;

    public PaymentDataLoader(PublicationDetailsViewModel publicationDetailsViewModel, Continuation<? super PaymentDataLoader> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = publicationDetailsViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new PaymentDataLoader(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PaymentDataLoader) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MutableStateFlow mutableStateFlow;
        Object value;
        PublicationDetailsUiState publicationDetailsUiState;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        MutableStateFlow mutableStateFlow2 = this.viewModel.state;
        Object value2;
        do {
            value2 = mutableStateFlow2.getValue();
        } while (!mutableStateFlow2.compareAndSet(value2, ((PublicationDetailsUiState) value2).withOrderButtonVisible(false)));
        // Read through getUiState rather than through the state field used for the writes.
        CurrentIssue currentIssue = ((PublicationDetailsUiState) this.viewModel.getUiState().getValue()).currentIssue;
        Service service = this.viewModel.getServiceManager().getCurrentService();
        // Without a current issue or a current service, pendingDownloads keeps its old value and
        // the subscriptions-checked field in the state is left unchanged.
        if (currentIssue != null && service != null) {
            // The session is keyed by the issue's cid and date plus the current service, and it
            // replaces any earlier pendingDownloads value.
            this.viewModel.pendingDownloads = this.viewModel.getSubscriptionStatusUseCase().createSession(new SubscriptionStatusUseCase.Params(currentIssue.cid, currentIssue.date, service));
            MutableStateFlow mutableStateFlow3 = this.viewModel.state;
            while (true) {
                mutableStateFlow = mutableStateFlow3;
                value = mutableStateFlow.getValue();
                publicationDetailsUiState = (PublicationDetailsUiState) value;
                // isSubscription is read from the session just stored, and it is written with the
                // same compare-and-set retry as the other updates.
                if (mutableStateFlow.compareAndSet(value, publicationDetailsUiState.withSubscriptionsChecked(this.viewModel.pendingDownloads.isSubscription()))) {
                    break;
                }
            }
        }
        // Runs on every path, after all the state writes above, and is not launched separately.
        new UpdateButtonsStateCoroutine(this.viewModel).run();
        return Unit.INSTANCE;
    }
}
