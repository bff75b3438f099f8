/*
 * Forwards the subscription switch state to the order fragment as an OnSetSubscription action.
 * While the fragment has a reload pending, the change is dropped and nothing is dispatched.
 */
package app.callback;

import android.widget.CompoundButton;

import com.evsanor.pressreader.android.ui.NewOrderAction;
import com.evsanor.pressreader.android.ui.OrderFragment;

public final class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final OrderFragment host;

    public ToggleCheckedListener(OrderFragment orderFragment) {
        this.host = orderFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (host.reloadPending) {
            return;
        }
        host.dispatchAction(new NewOrderAction.OnSetSubscription(z));
    }
}
