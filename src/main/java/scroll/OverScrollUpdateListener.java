package scroll;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;

/**
 * Update listener of an over-scroll decorator split in two calls: onStateChanged when an update
 * comes with another state than the one before, and onOffsetChanged with the offset of every
 * update.
 */
public abstract class OverScrollUpdateListener implements IOverScrollUpdateListener {

    private int lastState = -1;

    public abstract void onStateChanged();

    public abstract void onOffsetChanged(float offset);

    @Override
    public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset) {
        if (state != lastState) {
            lastState = state;
            onStateChanged();
        }
        onOffsetChanged(offset);
    }
}
