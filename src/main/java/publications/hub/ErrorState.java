/*
 * Abstract error-state toggle holder that also acts as a home remote banner, with an empty
 * Fallback subclass.
 */
package publications.hub;

import app.ui2.ToggleHolder;
import publications.ui.HomeRemoteBanner;

public abstract class ErrorState extends ToggleHolder implements HomeRemoteBanner {

    public static final class Fallback extends ErrorState {
    }
}
