package com.evsanor.pressreader.android.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.appcompat.widget.ListPopupWindow;

import com.evsanor.pressreader.android.widget.menu.PopupMenuItem;

/**
 * A popup list of menu rows anchored to a view; a click on a row runs that row's listener.
 */
public class PopupMenuWindow extends ListPopupWindow {
    /**
     * The view the menu is shown under.
     */
    public View anchorView;

    public PopupMenuWindow(Context context) {
        super(context);
        setModal(true);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof PopupMenuItem) {
                    PopupMenuItem menuItem = (PopupMenuItem) item;
                    if (menuItem.listener != null) {
                        menuItem.listener.onItemClick(view, menuItem, menuItem.id);
                    }
                }
            }
        });
    }

    public static PopupMenuWindow create(Context context) {
        return new PopupMenuWindow(context);
    }

    /**
     * Sets the rows of the menu.
     */
    public void setMenu(ListAdapter adapter) {
        setAdapter(adapter);
    }

    /**
     * Shows the menu under the view in {@link #anchorView}.
     */
    public void showAtAnchor() {
        setAnchorView(anchorView);
        show();
    }

    /**
     * Whether the menu is showing.
     */
    public boolean isMenuShowing() {
        return isShowing();
    }
}
