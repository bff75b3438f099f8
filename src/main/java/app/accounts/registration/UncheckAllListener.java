/*
 * Unchecks the view's select-all box whenever both option boxes end up unchecked; a change that
 * leaves either option checked does nothing.
 */
package app.accounts.registration;

import android.widget.CompoundButton;

import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView;

public final class UncheckAllListener implements CompoundButton.OnCheckedChangeListener {

    public final RequestUserInfoView view;

    public UncheckAllListener(RequestUserInfoView view) {
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        RequestUserInfoView view = this.view;
        // Both boxes are read from the view rather than from the reported state, so the outcome is
        // the same whichever box fired.
        if (!view.firstOptionCheckBox.isChecked() && !view.secondOptionCheckBox.isChecked()) {
            view.selectAllCheckBox.setChecked(false);
        }
    }
}
