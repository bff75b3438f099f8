/*
 * Mirrors the select-all box onto both option boxes: checking it checks both, and unchecking it
 * unchecks both.
 */
package app.accounts.registration;

import android.widget.CompoundButton;

import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView;
import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView;

public final class SyncCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final RequestUserInfoView view;

    public SyncCheckListener(RequestUserInfoView view) {
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        BaseUserInfoView view = this.view;
        // Each setChecked fires that option box's own change listener, but only if its state
        // actually changes.
        view.firstOptionCheckBox.setChecked(isChecked);
        view.secondOptionCheckBox.setChecked(isChecked);
    }
}
