/*
 * Suspend lambda that reloads the catalog for one service. invoke builds a fresh copy through
 * create and runs its body. The body rethrows any failure passed in, then calls
 * CatalogManager.getCatalog with true. The body has no suspension point, so a single invokeSuspend
 * call finishes the work and returns Unit.
 */
package app.authorization;

import catalog3.CatalogManager;
import com.evsanor.pressreader.android.core.Service;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationViewModel$reloadCatalog$1", f = "AuthorizationViewModel.kt", l = {}, m = "invokeSuspend", v = 1)
public final class ReloadCatalogCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final Service service;

    // The arity 2 given to SuspendLambda matches Function2: a coroutine scope plus the
    // continuation.
    public ReloadCatalogCoroutine(Service service, Continuation<? super ReloadCatalogCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.service = service;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // Each start gets its own instance sharing the same service, so one lambda object can be
        // launched more than once.
        return (Continuation) new ReloadCatalogCoroutine(this.service, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((ReloadCatalogCoroutine) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result handed to the first resume is thrown here, before any catalog work.
        ResultKt.throwOnFailure(result);
        CatalogManager.getCatalog(this.service, true);
        return Unit.INSTANCE;
    }
}
