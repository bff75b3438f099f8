/*
 * Builds and shows a modal popup list menu styled with the app's day/night theme. create sets the
 * width, the offset and, in e-ink mode, a special background. show and dismiss log any Throwable
 * instead of letting it escape.
 */
package app.callbacks6;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.evsanor.pressreader.android.R;

import app.di5.AppContainer;
import logging.Logger;
import app.text.util.DeviceInfo;

public final class ThemedPopupMenu extends androidx.appcompat.widget.ListPopupWindow {
    /**
     * Width is the smaller of the display width and dpToPx(320). For example, if dpToPx(320) is
     * 960 on a 720-wide display, the menu is 720 wide.
     */
    public static ThemedPopupMenu create(final Context context) {
        final ContextThemeWrapper cw = new ContextThemeWrapper(context, R.style.Theme_Pressreader_Base_DayNight);
        final ThemedPopupMenu menu = new ThemedPopupMenu(cw);
        final AppContainer container = AppContainer.getInstance();

        menu.setModal(true);
        menu.setContentWidth(Math.min(((WindowManager) container.appContext.getSystemService("window")).getDefaultDisplay().getWidth(), DeviceInfo.dpToPx(320)));
        // A negative vertical offset of one action bar height shifts the popup up by that amount
        // relative to its anchor.
        menu.setVerticalOffset(-AppContainer.getInstance().appContext.getResources().getDimensionPixelSize(com.facebook.R.dimen.abc_action_bar_default_height_material));

        if (container.getUserSettings().isEinkMode()) {
            menu.setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(container.appContext, R.drawable.menu_list_bg_eink));
        }

        return menu;
    }

    public ThemedPopupMenu(final Context context) {
        super(context);
    }

    /** The menu's rows (e.g. a MenuAdapter, whose rows handle their own clicks). */
    public final void setMenuAdapter(final android.widget.ListAdapter adapter) {
        setAdapter(adapter);
    }

    /** Shows the menu at its anchor view. */
    public final void showMenu() {
        show();
    }

    @Override
    public final void show() {
        try {
            super.show();

            // The list view exists only after super.show(), so row focus can only be enabled here.
            if (getListView() != null) {
                getListView().setItemsCanFocus(true);
            }
        } catch (final Throwable th) {
            Logger.log(th);
        }
    }

    @Override
    public final void dismiss() {
        try {
            super.dismiss();
        } catch (final Throwable th) {
            Logger.log(th);
        }
    }
}
