/*
 * Error callback for a consent update. It logs the throwable, then starts a HandleFlagUpdates
 * coroutine in the view model's own scope with the same consent option and reload flag. Because it
 * runs in that scope, the work is cancelled when the view model is cleared.
 */
package app.authorization;

import androidx.lifecycle.ViewModelKt;
import logging.Logger;
import app.util.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

public final class LaunchOnErrorHandler implements Function1<Throwable, Unit> {
    public final EmailConsentViewModel viewModel;
    public final EmailConsentViewModel.ConsentOption flagType;
    public final boolean reload;

    public LaunchOnErrorHandler(EmailConsentViewModel viewModel, EmailConsentViewModel.ConsentOption flagType, boolean reload) {
        this.viewModel = viewModel;
        this.flagType = flagType;
        this.reload = reload;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Unit invoke(Throwable throwable) {
        // Logging comes first, so the error is recorded even if starting the follow-up work fails.
        Logger.Companion.logError(throwable);

        EmailConsentViewModel emailConsentViewModel = this.viewModel;
        CoroutineScope scope = ViewModelKt.getViewModelScope(emailConsentViewModel);
        EmailConsentViewModel.ConsentOption consentOption = this.flagType;
        boolean shouldReload = this.reload;
        AppUtils.createCoroutineDefaults(scope, null, null, new EmailConsentViewModel.HandleFlagUpdates(emailConsentViewModel, consentOption, shouldReload, null), 3);
        return Unit.INSTANCE;
    }
}
