package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.widget.PopupMenuWindow;
import com.evsanor.pressreader.android.widget.menu.PopupMenuItem;

import java.util.List;

/**
 * An activity that may add its own rows to a popup menu before the menu is shown.
 */
public interface PopupMenuHost {
    void onPreparePopupMenu(PopupMenuWindow popupMenu, List<PopupMenuItem> menuItems);
}
