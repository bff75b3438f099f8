package app.account3;

import androidx.lifecycle.ViewModel;

import publications.hub.HubViewModel;
import io.reactivex.functions.Action;

public final class SwitchRunnable implements Action {
    public final int kind;
    public final ViewModel target;

    public SwitchRunnable(ViewModel target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    /**
     * Kind 0 expects an AccountViewModel target. Every other kind expects a HubViewModel and clears
     * its hotspot manager's pending library sign-in.
     */
    @Override public final void run() { switch (kind) {
        case 0: ((AccountViewModel) target).refreshAccount(); break;
        default: ((HubViewModel) target).hotzoneController.setPending(false); break;
    } }
}
