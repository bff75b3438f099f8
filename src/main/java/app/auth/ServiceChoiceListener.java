package app.auth;

import android.content.DialogInterface;

import app.ui2.MutableRef;

/**
 * The item click of the service list: only the first click acts and hands its position on.
 */
public final class ServiceChoiceListener implements DialogInterface.OnClickListener {
    public final MutableRef<Boolean> selected;
    public final SelectedServiceAction action;

    public ServiceChoiceListener(MutableRef<Boolean> selected, SelectedServiceAction action) {
        this.selected = selected;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (selected.value) {
            return;
        }
        selected.value = Boolean.TRUE;
        action.select(which);
    }
}
