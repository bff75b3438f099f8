package com.evsanor.pressreader.android.localstore;

import com.evsanor.pressreader.android.ActivityProvider;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;

/**
 * Sizes of the store's issue grid: the screen and list area sizes, the cover item size, how many
 * items one group (row or column) holds in each view mode, and the room the app's navigation bar
 * takes (a side bar on tablets, a bottom bar on phones).
 */
public class GridMetrics {
    /**
     * Window size less the action bar, set by setScreenSize.
     */
    public int screenWidth;
    public int screenHeight;
    public boolean landscape;
    /**
     * Size of the list area, set by setSize.
     */
    public int width;
    public int height;
    public final int horizontalPadding = DeviceUtils.dpToPx(DeviceUtils.isTablet() ? 24 : 12);
    public final int listItemHeight = DeviceUtils.dpToPx(DeviceUtils.isTablet() ? 112 : 96);
    public int gridItemsPerGroup = 1;
    public int smallGridItemsPerGroup = 1;
    public int defaultItemsPerGroup = 1;
    public boolean newsstandSingleItem;

    public void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
        this.landscape = width > height;
    }

    /**
     * Sets the list area size and the number of items per group that follows from it.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        int available = height - 2 * horizontalPadding;
        int itemHeight = getItemHeight();
        gridItemsPerGroup = Math.max(1, available / itemHeight);
        smallGridItemsPerGroup = Math.max(1, available / (itemHeight * 2 / 3));
        defaultItemsPerGroup = gridItemsPerGroup;
        // A newsstand column holds two covers only when both fit whole.
        newsstandSingleItem = available < 2 * itemHeight;
    }

    /**
     * Width of the filter panel: on tablets the side bar plus the panel list, on phones the whole
     * list area (the panel slides over it).
     */
    public int getWidth() {
        if (DeviceUtils.isTablet())
            return getSideBarWidth() + Math.min(DeviceUtils.dpToPx(280), Math.max(0, width * 2 / 5));
        return width;
    }

    /**
     * Where the list starts on tablets: right of the filter panel.
     */
    public int getLeftMargin() {
        return DeviceUtils.isTablet() ? getWidth() : 0;
    }

    public int getItemWidth() {
        int base = screenWidth > 0 ? screenWidth : width;
        int columns = DeviceUtils.isTablet() ? (landscape ? 6 : 4) : (landscape ? 4 : 2);
        int itemWidth = (base - 2 * horizontalPadding) / columns;
        return itemWidth > 0 ? Math.min(itemWidth, DeviceUtils.dpToPx(180)) : DeviceUtils.dpToPx(120);
    }

    /**
     * The cover (4:3 upright) plus the title area below it.
     */
    public int getItemHeight() {
        return getItemWidth() * 4 / 3 + (int) NewspaperItemView.titleAreaHeight;
    }

    public static int getNavigationBarWidth() {
        return ActivityProvider.app.getResources().getDimensionPixelOffset(R.dimen.navigation_bar_width);
    }

    public static int getNavigationBarHeight() {
        return ActivityProvider.app.getResources().getDimensionPixelOffset(R.dimen.navigation_bar_height);
    }

    /**
     * The tablets' side navigation bar.
     */
    public static int getSideBarWidth() {
        return getNavigationBarWidth();
    }

    /**
     * The phones' bottom navigation bar.
     */
    public static int getBottomBarHeight() {
        return getNavigationBarHeight();
    }

    public static int getLeftOffset() {
        return DeviceUtils.isTablet() ? getSideBarWidth() : 0;
    }

    public static int getSideOffset() {
        return getLeftOffset();
    }

    public static int getBottomOffset() {
        return DeviceUtils.isTablet() ? 0 : getBottomBarHeight();
    }

    /**
     * Room below a list's last item so the bottom bar does not cover it.
     */
    public static int getBottomSpacing() {
        return getBottomOffset();
    }

    /**
     * The system status bar the layouts draw under.
     */
    public static int getSystemInset() {
        return DeviceUtils.getStatusBarHeight();
    }
}
