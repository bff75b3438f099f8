package app.ui.callbacks;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Records whether the drawer was really opened rather than only nudged. The flag is set once the
 * offset passes 0.3 while it is growing, and it is cleared only when the drawer closes.
 */
public final class DrawerSlideListener extends DrawerLayout.SimpleDrawerListener {
    public float slideOffset;
    public boolean wasOpened;

    @Override
    public final void onDrawerSlide(android.view.View drawerView, float slideOffset) {
        // Counts as opened once the drawer slides past 30% while moving open
        if (!wasOpened && slideOffset > 0.3d && slideOffset > this.slideOffset) {
            wasOpened = true;
        }
        // Keeps the last offset so the next callback can tell the direction. For example, 0.2 then
        // 0.35 sets the flag, but 0.5 then 0.4 does not.
        this.slideOffset = slideOffset;
    }

    @Override
    public final void onDrawerClosed(android.view.View drawerView) {
        wasOpened = false;
    }
}
