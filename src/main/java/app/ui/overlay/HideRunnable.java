package app.ui.overlay;

/**
 * Posted by OverlayDialog.refresh with a positive delay: hides the overlay once the delay is over.
 */
public final class HideRunnable implements Runnable {
    public final OverlayDialog overlay;

    public HideRunnable(OverlayDialog overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        if (overlay.dialog.isShowing()) {
            overlay.dialog.dismiss();
        }
    }
}
