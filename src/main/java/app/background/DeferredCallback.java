/*
 * Deferred action for a PopupsDialog that, when run, shows its hot zone with the stored force flag
 * unless the dialog was dismissed meanwhile.
 */
package app.background;

public final class DeferredCallback implements Runnable {
    public final PopupsDialog dialog;
    public final boolean force;

    public DeferredCallback(PopupsDialog dialog, boolean force) {
        this.dialog = dialog;
        this.force = force;
    }

    @Override
    public final void run() {
        PopupsDialog dialog = this.dialog;
        if(!dialog.dismissed) {
            dialog.showHotZone(force);
        }
    }
}
