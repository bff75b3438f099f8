/*
 * Rx completion action run after a consent flag is saved. It posts an account-change event on the
 * event bus and reports the toggle to analytics under preferenceKey. It then stores the new value
 * in the view model's news or promo field, chosen by flagType.
 */
package app.authorization;

import app.analytics3.CompositeAnalyticsTracker;
import app.bus.EventBus;
import app.events.AccountSettingChangedEvent;
import io.reactivex.functions.Action;
import com.evsanor.pressreader.android.core.Service;
import kotlin.NoWhenBranchMatchedException;

public final class SaveFlagTask implements Action {
    public final EmailConsentViewModel viewModel;
    public final String preferenceKey;
    public final boolean enabled;
    public final EmailConsentViewModel.ConsentOption flagType;

    public SaveFlagTask(EmailConsentViewModel viewModel, String preferenceKey, boolean enabled, EmailConsentViewModel.ConsentOption flagType) {
        this.viewModel = viewModel;
        this.preferenceKey = preferenceKey;
        this.enabled = enabled;
        this.flagType = flagType;
    }

    @Override // io.reactivex.functions.Action
    public final void run() {
        EmailConsentViewModel emailConsentViewModel = this.viewModel;
        Service service = emailConsentViewModel.getService();
        // With no current service the bus event is skipped, but analytics and the stored flag are
        // still updated.
        if (service != null) {
            EventBus.EventBus.post(new AccountSettingChangedEvent(service));
        }

        String key = this.preferenceKey;
        CompositeAnalyticsTracker compositeAnalyticsTracker = emailConsentViewModel.getAnalyticsTracker();
        boolean isEnabled = this.enabled;
        compositeAnalyticsTracker.onFilterToggled(key, isEnabled);
        EmailConsentViewModel.ConsentOption consentOption = this.flagType;
        // A null flagType makes this switch throw NullPointerException. Any option other than NEWS
        // or PROMO ends in NoWhenBranchMatchedException, after the event and analytics calls have
        // already run.
        switch (consentOption) {
            case NEWS:
                emailConsentViewModel.setNewsSubscribed(isEnabled);
                return;
            case PROMO:
                emailConsentViewModel.setPromoSubscribed(isEnabled);
                return;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
