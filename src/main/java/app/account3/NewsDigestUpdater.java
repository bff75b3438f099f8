/*
 * Announces a change of the account's news digest filter to the event bus and to analytics.
 */
package app.account3;

import com.evsanor.pressreader.android.core.Service;

import app.bus.EventBus;
import app.events.AccountSettingChangedEvent;
import io.reactivex.functions.Action;

public final class NewsDigestUpdater implements Action {
    public final AccountViewModel viewModel;
    public final boolean enabled;

    public NewsDigestUpdater(AccountViewModel viewModel, boolean enabled) {
        this.viewModel = viewModel;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        Service service = viewModel.getService();
        // The bus event is posted only when a service is present, but the analytics call below
        // runs in either case, with the enabled value fixed at construction.
        if (service != null) {
            EventBus eventBus = EventBus.EventBus;
            AccountSettingChangedEvent event = new AccountSettingChangedEvent(service);
            eventBus.post(event);
        }
        viewModel.getAnalyticsTracker().onFilterToggled("newsdigest", enabled);
    }
}
