package app.ui.callbacks;

/**
 * An activity that tells whether it is visible; OverlayDialog shows its overlay only then.
 */
public interface VisibilityAware {
    boolean isVisible();
}
