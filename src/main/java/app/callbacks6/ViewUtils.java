/*
 * Static view geometry helpers: a view's rectangle relative to an ancestor, the heights of the
 * reader's top and bottom navigation bars, the default display size, and a view's rectangle
 * relative to the window's visible frame. The last two methods pass window-inset handling on to
 * app.insets.ViewUtils.
 */
package app.callbacks6;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evsanor.pressreader.android.R;

import app.di5.AppContainer;
import logging.Logger;
import app.text.util.DeviceInfo;

public final class ViewUtils {

    public static Rect getRelativeRect(View view, ViewGroup group) {
        Rect rect = new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Walks up the parent chain, adding each view's left and top, and stops on reaching group
        // or a null parent, so group's own offset is not added. For example, a 100x50 view at
        // (10,20) in a parent at (5,5) inside group gives (15,25,115,75).
        for (View current = view; current != group; current = (ViewGroup) current.getParent()) {
            if (current == null)
                break;
            int left = current.getLeft();
            int top = current.getTop();
            rect.offset(left, top);
        }
        return rect;
    }

    public static int getNavigationBottomHeight() {
        int height;
        // With single-tap zoom enabled, the bar counts as zero height.
        if (!AppContainer.getInstance().getUserSettings().singleTapZoom) {
            // Tablets use 44dp converted by DeviceInfo.dpToPx. Phones use the dimension resource
            // plus 8dp. Both add 2 px.
            if (DeviceInfo.isTablet()) {
                int tabletHeight = DeviceInfo.dpToPx(44);
                height = tabletHeight + 2;
            } else {
                Resources resources = AppContainer.getInstance().appContext.getResources();
                int dimenId = R.dimen.newspaper_view_navigation_bottom_height;
                int barHeight = resources.getDimensionPixelSize(dimenId);
                height = barHeight + 2;
                int padding = DeviceInfo.dpToPx(8);
                height += padding;
            }
        } else {
            height = 0;
        }
        return height;
    }

    public static int getNavigationTopHeight() {
        int height;
        if (!AppContainer.getInstance().getUserSettings().singleTapZoom) {
            Resources resources = AppContainer.getInstance().appContext.getResources();
            int dimenId = R.dimen.newspaper_view_navigation_top_height;
            // Uses getDimensionPixelOffset, which truncates, while the bottom height uses
            // getDimensionPixelSize, which rounds.
            int barHeight = resources.getDimensionPixelOffset(dimenId);
            height = barHeight + 2;
        } else {
            height = 0;
        }
        return height;
    }

    public static Pair<Integer, Integer> getScreenSize() {
        Context context = AppContainer.getInstance().appContext;
        // getDefaultDisplay's getSize may exclude system decoration areas, so this can be smaller
        // than the physical panel.
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        try {
            display.getSize(size);
        } catch (NoSuchMethodError e) {
            Logger.log(e);
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        Integer width = size.x;
        Integer height = size.y;
        return new Pair(width, height);
    }

    public static Rect getViewRectOnScreen(View view, Activity activity) {
        Rect rect = new Rect();
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // The decor view's size only seeds frame, and fillScreenRect overwrites it at once with
        // the visible display frame.
        int width = decorView.getWidth();
        Window window2 = activity.getWindow();
        View decorView2 = window2.getDecorView();
        int height = decorView2.getHeight();
        Rect frame = new Rect(0, 0, width, height);
        fillScreenRect(view, rect, frame);
        return rect;
    }

    // Fills rect with the view's bounds relative to the window's visible frame.
    public static void fillScreenRect(View view, Rect rect, Rect frame) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        view.getWindowVisibleDisplayFrame(frame);
        int x = location[0];
        int y = location[1];
        // Both coordinates are shifted by the visible frame's top-left corner. For example, a view
        // at screen y 100 with the frame starting at y 60 gets top 40. Right and bottom then add
        // the view's width and height.
        y = y - frame.top;
        rect.top = y;
        int left = x - frame.left;
        rect.left = left;
        int right = view.getWidth();
        right += left;
        rect.right = right;
        int bottom = view.getHeight();
        bottom += y;
        rect.bottom = bottom;
    }

    /** Lets the view take the window insets (see app.insets.ViewUtils). */
    public static void installInsetsListener(View view) {
        app.insets.ViewUtils.installInsetsListener(view);
    }

    /**
     * Pads the view by the window insets; bit 2 of paddings also applies the bottom inset (see
     * app.insets.ViewUtils.installBottomInsets).
     */
    public static void applyWindowInsets(int paddings, View view) {
        app.insets.ViewUtils.installBottomInsets(paddings, view);
    }
}
