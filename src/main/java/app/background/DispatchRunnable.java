package app.background;

import auth.AuthDialog;

/**
 * Runs the action picked by kind (kind 0, the popups' sign-in page, is the one built); target and payload must match that kind's types or the
 * casts throw.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public DispatchRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                PopupsDialog.JsBridge self = (PopupsDialog.JsBridge) target;
                final AuthCallback callback =
                        new AuthCallback(self);
                new AuthDialog(self.outer().getContext(), (String) payload, callback).show();
                break;
        }
    }
}
