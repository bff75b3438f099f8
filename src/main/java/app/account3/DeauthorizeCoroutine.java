/*
 * Runs the account view model's deauthorize step as a coroutine body: it shows loading,
 * deauthorizes the current service and registers the device again, then asks for the login screen.
 * The body has no suspension points, so one invokeSuspend call runs it to the end.
 */
package app.account3;

import com.evsanor.pressreader.android.core.Service;

import app.auth.AuthorizationManager;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsViewModel$deauthorize$1", f = "AccountDetailsViewModel.kt", l = {}, m = "invokeSuspend", v = 1)
public final class DeauthorizeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AccountViewModel viewModel;

    public DeauthorizeCoroutine(AccountViewModel viewModel, Continuation<? super DeauthorizeCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        AccountViewModel this$0 = this.viewModel;
        // Each start gets a fresh instance bound to the same view model; the scope value passed in
        // is not used.
        return (Continuation) new DeauthorizeCoroutine(this$0, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DeauthorizeCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure result, before any work starts.
        ResultKt.throwOnFailure(value);
        AccountEffect.LoadingEffect effect = new AccountEffect.LoadingEffect(true);
        AccountViewModel this$0 = this.viewModel;
        this$0.dispatchEffect(effect);
        Service service = this$0.getService();
        // With no current service, both the deauthorize and the registration are skipped, yet the
        // login effect below is still sent.
        if (service != null) {
            AuthorizationManager authorizationManager = this$0.getDeviceAuthorizationManager();
            authorizationManager.deauthorize(service, false);
            // Registration runs after deauthorize and reuses the same service's URL and name.
            authorizationManager.registerDevice(service.getUrl(), service.getName());
        }
        this$0.dispatchEffect(AccountEffect.ShowLoginEffect.INSTANCE);
        return Unit.INSTANCE;
    }
}
