/*
 * Kotlin suspend lambda that stores the location-fencing opt-out choice in the view model's
 * location fencing settings. create copies the captured view model and flag into a new instance,
 * invoke builds that instance and runs its body, and invokeSuspend does the work without ever
 * suspending, returning Unit at once.
 */
package app.settings.viewmodel;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlin.Unit;

@DebugMetadata(c = "com.evsanor.pressreader.android.settings.ui.fragment.all.SettingsAllViewModel$setLocationFencingOptout$1", f = "SettingsAllViewModel.kt", l = {}, m = "invokeSuspend", v = 1)
public final class SetLocationFencingCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final SettingsAllViewModel viewModel;
    public final boolean enabled;

    public SetLocationFencingCoroutine(SettingsAllViewModel settingsAllViewModel, boolean z, Continuation<? super SetLocationFencingCoroutine> continuation) {
        // An arity of 2 matches the Function2 shape, which takes a CoroutineScope receiver plus
        // the continuation.
        super(2, (Continuation) continuation);
        this.viewModel = settingsAllViewModel;
        this.enabled = z;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // A fresh instance for each start keeps one run's continuation state apart from another's
        // while the view model and flag are shared.
        return (Continuation) new SetLocationFencingCoroutine(this.viewModel, this.enabled, (Continuation) continuation);
    }

    @Override
    public final Object invoke(CoroutineScope obj, Continuation<? super Unit> obj2) {
        // invoke passes Unit as the resume value, so a normal start reaches invokeSuspend with no
        // failure to rethrow.
        return ((SetLocationFencingCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the resume value holds a failure it is rethrown here, before the settings are
        // touched.
        ResultKt.throwOnFailure(obj);
        SettingsAllViewModel settingsAllViewModel = this.viewModel;
        boolean z = this.enabled;
        settingsAllViewModel.locationFencingSettings.setOptout(z);
        return Unit.INSTANCE;
    }
}
