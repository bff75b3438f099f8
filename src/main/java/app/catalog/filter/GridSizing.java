/*
 * Works out grid metrics from the display size. The constructor picks the side padding, reads the
 * display metrics and the issue shadow padding, then calls computeLayout by height on tablets
 * (mode 0) or by width on phones (mode 1). computeLayout fills columns, screenWidth, itemHeight
 * and isLandscape. These stay public and mutable for callers such as FilterAdapter, and can be
 * recomputed for a new size. itemHeight acts as the column width; toString shows the item height
 * as that width times 1 on tablets or 1.36 on phones.
 */
package app.catalog.filter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.evsanor.pressreader.android.R;

import app.text.util.DeviceInfo;

public final class GridSizing {
    private static final float ITEM_PADDING_HORIZONTAL_DP = 14;

    public int adjustColumns(int width, int height, int columns) {
        // Adjusts only hub mode in portrait, and only on tablets with density at most 1.5 and
        // screenLayoutSize below 4. There an aspect ratio under 1.4 adds a column, so 1024×768
        // (1.33) gains one and 1280×800 (1.6) does not.
        if (this.hub && !this.isLandscape) {
            boolean isTablet = DeviceInfo.isTablet();

            if (DeviceInfo.density <= 1.5f && isTablet && DeviceInfo.screenLayoutSize < 4) {
                if ((float) Math.max(width, height) / Math.min(width, height) < 1.4f) {
                    columns += 1;
                }
            }
        }

        return columns;
    }

    public final Rect contentPadding;
    public final int horizontalPadding;
    public final boolean hub;

    // values calculated by computeLayout
    public int columns;
    public int screenWidth;
    public int itemHeight;
    public boolean isLandscape;

    public GridSizing(Context context, boolean isHubMode) {
        boolean isTablet = DeviceInfo.isTablet();
        hub = isHubMode;
        if(DeviceInfo.isTablet()) {
            horizontalPadding = (int)(DeviceInfo.density * 16);
        } else {
            horizontalPadding = (int) (DeviceInfo.density * ITEM_PADDING_HORIZONTAL_DP);
        }

        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        isLandscape = metrics.widthPixels < metrics.heightPixels ? false : true;

        Drawable d = context.getResources().getDrawable(R.drawable.issue_shadow);
        Rect padding = new Rect();
        d.getPadding(padding);
        int n = (int) (DeviceInfo.density * 8);
        // The shadow's padding is raised to at least 8 dp on left, right and top; bottom keeps the
        // drawable's value.
        padding.left = Math.max(n, padding.left);
        padding.right = Math.max(n, padding.right);
        padding.top = Math.max(n, padding.top);
        contentPadding = padding;

        computeLayout(metrics.widthPixels, metrics.heightPixels, isTablet ? 0 : 1);
    }

    public void computeLayout(int width, int height, int mode) {
        // A square display counts as landscape, as in the constructor.
        isLandscape = width >= height;
        screenWidth = width;
        Rect padding = contentPadding;

        if(mode == 0) { // decide by height
            float controlBarHeight = 44 * DeviceInfo.density;
            float minItemHeight = DeviceInfo.dpToPx(190);
            // Example on a tablet at density 2 with height 2000: bar 88, minimum item 380, 1912 /
            // 380 = 5.03, so 5 columns, with a floor of 2.
            float listHeight = (height - controlBarHeight) / ((DeviceInfo.isTablet() ? 1f : 1.36f) * minItemHeight);
            columns = (int)listHeight;
            columns = adjustColumns(width, height, columns);
            columns = Math.max(2, columns);

            // based on user insets, calc normalized column width
            // column space is occupied with column content and insets. So, when we calculate column width, we need to divide distance without it, leaving space for insets
            float activeSpaceHeight = (height - controlBarHeight) + padding.top + padding.bottom;
            // Each column's share adds the top and bottom padding back before dividing, then
            // removes it once per column.
            float avgColumnHeight = activeSpaceHeight / columns - padding.top - padding.bottom;

            itemHeight = (int)(avgColumnHeight * (1f / (DeviceInfo.isTablet() ? 1f : 1.36f)));

            float maxMinItemHeight = DeviceInfo.dpToPx(124);
            float minRows = ((height - controlBarHeight) / maxMinItemHeight);

            minRows = (int)minRows;
            minRows = Math.max(2, minRows);
        }
        else { // decide by width
            // Example on a phone 1080 wide at density 3 with 24 px shadow padding on each side:
            // 1080 − 84 − 48 = 948. Then 948 / 570 gives 1, raised to 2 columns, and itemHeight is
            // 474.
            float maxMinItemWidth = width - horizontalPadding * 2;
            maxMinItemWidth = maxMinItemWidth - padding.left - padding.right;

            float minItemWidth = DeviceInfo.dpToPx(190);
            float w = maxMinItemWidth / minItemWidth;
            columns = (int)w;
            columns = adjustColumns(width, height, columns);
            columns = Math.max(2, columns);

            itemHeight = (int)((maxMinItemWidth / columns) * 1f);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Height=");
        builder.append((int)(itemHeight * (DeviceInfo.isTablet() ? 1f : 1.36f)));
        builder.append(" Width=");
        builder.append(itemHeight);
        builder.append(" Hub=");
        builder.append(hub);

        return builder.toString();
    }
}
