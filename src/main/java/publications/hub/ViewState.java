/*
 * Abstract view-state toggle holder with an empty Idle subclass.
 */
package publications.hub;

import app.ui2.ToggleHolder;

public abstract class ViewState extends ToggleHolder {

    public static final class Idle extends ViewState {
    }
}
