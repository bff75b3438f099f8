package publications.hub;

import app.ui2.ToggleHolder;

/**
 * Base for error states; Fallback adds nothing to ToggleHolder.
 */
public abstract class ErrorState extends ToggleHolder {

    public static final class Fallback extends ErrorState {
    }
}
