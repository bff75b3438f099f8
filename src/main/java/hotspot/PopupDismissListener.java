/*
 * Dismiss listener that drops the presenter's popup reference. The presenter's showPopup then
 * builds a new PopupsDialog on its next call instead of reusing the dismissed one.
 */
package hotspot;

import android.content.DialogInterface;

public final class PopupDismissListener implements DialogInterface.OnDismissListener {
    public final HotzonePopupPresenter presenter;

    public PopupDismissListener(HotzonePopupPresenter hotzonePopupPresenter) {
        this.presenter = hotzonePopupPresenter;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        this.presenter.popup = null;
    }
}
