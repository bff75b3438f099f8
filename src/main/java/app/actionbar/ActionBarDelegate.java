/*
 * Abstract contract for an action bar implementation that a host drives: title, subtitle, icon,
 * display options, menus, key shortcuts and action modes. Subclasses must supply every abstract
 * method. The popup, expanded-view, title-visibility, key-shortcut and action-mode hooks have
 * defaults that report false, do nothing or return null, so a subclass overrides only the ones it
 * supports. Nested types carry layout parameters with a gravity field, a change callback and a
 * deprecated tab description.
 */
package app.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import h30.RunningTask;

public abstract class ActionBarDelegate {
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * Gravity flags for the child, which stay 0 unless they are set or copied from another
         * LayoutParams of this type.
         */
        public int gravity = 0;

        /**
         * Copies margins through the superclass and also carries gravity over. The
         * ViewGroup.LayoutParams constructor below leaves gravity at 0, and Java picks this
         * overload only when the argument's static type is this class.
         */
        public LayoutParams(LayoutParams source) {
            super(source);
            this.gravity = source.gravity;
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Reads width, height and margins from XML attributes; gravity is not read here and stays
         * 0.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public interface OnChangeListener {
        void onChanged();
    }

    @Deprecated
    public static abstract class TabInfo {
        public abstract Drawable getIcon();

        public abstract void select();

        public abstract CharSequence getText();

        public abstract CharSequence getContentDescription();

        public abstract View getCustomView();
    }

    public abstract void closeOptionsMenu();

    public abstract int getDisplayOptions();

    public abstract Context getThemedContext();

    public abstract void invalidateOptionsMenu();

    public abstract boolean isOverflowMenuShowing();

    public abstract boolean isTitleEnabled();

    public abstract boolean performKeyShortcut(int keyCode, KeyEvent keyEvent);

    public abstract void setCollapsible(boolean enabled);

    public abstract void setDisplayShowTitleEnabled(boolean enabled);

    public abstract void setHideOnContentScroll(boolean enabled);

    public abstract void setShowingProgress(boolean enabled);

    /**
     * By default this reports that no popup was dismissed.
     */
    public boolean dismissPopups() {
        return false;
    }

    public void dismissPopupMenus() {
    }

    public boolean hasExpandedActionView() {
        return false;
    }

    public boolean isTitleVisible() {
        return false;
    }

    public boolean onKeyShortcut(KeyEvent keyEvent) {
        return false;
    }

    public abstract void onDestroyed();

    public abstract void refreshMenu();

    public abstract void setIconResource(int resId);

    public abstract void setSubtitleText(CharSequence subtitle);

    public abstract void setTitleText(CharSequence title);

    public abstract void setWindowTitleVisible(boolean visible);

    /**
     * By default nothing is started and null is returned, so callers must handle a null task.
     */
    public RunningTask startSupportActionMode(SupportActionMode.ActionModeCallback callback) {
        return null;
    }
}
