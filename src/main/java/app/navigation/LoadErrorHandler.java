/*
 * Failure handler for an interest toggle: it logs the Throwable, calls setSelected on the
 * InterestsManager with the captured flag, interest and silent value, notifies the view model, and
 * shows an error whose retry runs a ViewRefreshTask.
 */
package app.navigation;

import com.evsanor.pressreader.android.core.onboarding.model.Interest;

import app.repository.InterestsManager;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class LoadErrorHandler implements Function1 {

    public final OnboardingViewModel presenter;
    public final InterestsManager service;
    public final Interest result;
    public final boolean flag;
    public final boolean silent;

    public LoadErrorHandler(InterestsManager service, boolean flag, Interest result, boolean silent, OnboardingViewModel presenter) {
        this.service = service;
        this.flag = flag;
        this.result = result;
        this.silent = silent;
        this.presenter = presenter;
    }

    @Override
    public final Object invoke(Object obj) {
        Throwable e = (Throwable) obj;
        logging.Logger.e(e);
        service.setSelected(flag, result, silent);
        OnboardingViewModel onboardingViewModel = presenter;
        onboardingViewModel.notifyInterestAdded(result);

        // When the user retries, ViewRefreshTask calls toggleInterest again with the same flag and
        // interest.
        onboardingViewModel.showError(new ViewRefreshTask(onboardingViewModel, result, flag));
        // Unit is returned because Function1 needs an Object result.
        return Unit.INSTANCE;
    }
}
