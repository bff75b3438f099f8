/*
 * Cancels an AuthDialog when kind is 0; any other kind does nothing.
 */
package auth;

public final class CancelRunnable implements Runnable {
    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        switch (kind) {
            // For kind 0, target must be an AuthDialog.
            case 0:
                ((AuthDialog) target).cancel();
                return;
        }
    }

    public CancelRunnable(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
