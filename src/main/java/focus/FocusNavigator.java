package focus;

import android.graphics.RectF;

import com.evsanor.pressreader.android.newspaperview.Overlay;

import java.util.ArrayList;

/**
 * D-pad focus among a page's tappable items (the render view's regions): the first item, or the
 * nearest item lying in the pressed direction from the current one.
 */
public final class FocusNavigator {
    public final ArrayList<Overlay> items;

    public FocusNavigator(ArrayList items) {
        this.items = items;
    }

    /** The page's first item, as the render view takes it when moving onto a page. */
    public Overlay first() {
        return items == null || items.isEmpty() ? null : items.get(0);
    }

    /**
     * The item whose centre lies in the given direction from the current item's centre and is
     * nearest to it; an item off the direction's axis counts twice its sideways distance. Null when
     * no item lies that way.
     */
    public Overlay findNext(Overlay current, boolean left, boolean right, boolean up, boolean down) {
        if (items == null || current == null || current.getBounds() == null) {
            return null;
        }
        RectF from = current.getBounds();
        Overlay best = null;
        float bestDistance = Float.MAX_VALUE;
        for (Overlay item : items) {
            RectF bounds = item == current ? null : item.getBounds();
            if (bounds == null) {
                continue;
            }
            float dx = bounds.centerX() - from.centerX();
            float dy = bounds.centerY() - from.centerY();
            float along;
            float across;
            if (left) {
                along = -dx;
                across = dy;
            } else if (right) {
                along = dx;
                across = dy;
            } else if (up) {
                along = -dy;
                across = dx;
            } else if (down) {
                along = dy;
                across = dx;
            } else {
                return null;
            }
            if (along <= 0) {
                continue;
            }
            float distance = along + 2 * Math.abs(across);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = item;
            }
        }
        return best;
    }
}
