/*
 * Shared holder of two ScreenEntry lists; AppVisibility walks listeners whenever the background
 * state flips.
 */
package app.session2;

import java.util.ArrayList;

import ui.ScreenEntry;

public final class ScreenListeners {

    public static final ScreenListeners INSTANCE = new ScreenListeners();

    public final ArrayList<ScreenEntry> listeners = new ArrayList<ScreenEntry>();
    public final ArrayList<ScreenEntry> backgroundListeners = new ArrayList<ScreenEntry>();
}
