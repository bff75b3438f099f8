/*
 * Applies a color filter to one compound drawable of an action menu item view when run, so the
 * tint can be posted to the view's queue.
 */
package app.callbacks6;

import android.graphics.PorterDuffColorFilter;

import androidx.appcompat.view.menu.ActionMenuItemView;

public final class TintRunnable implements Runnable {
    public final ActionMenuItemView view;
    public final int index;
    public final PorterDuffColorFilter filter;

    public TintRunnable(final ActionMenuItemView view,
                        final int index,
                        final PorterDuffColorFilter filter) {
        this.view = view;
        this.index = index;
        this.filter = filter;
    }

    @Override
    public final void run() {
        // mutate() keeps the filter from reaching other views that share the drawable. The
        // drawable at index must still be non-null when this runs.
        view.getCompoundDrawables()[index].mutate().setColorFilter(filter);
    }
}
