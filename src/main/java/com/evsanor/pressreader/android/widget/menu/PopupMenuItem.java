package com.evsanor.pressreader.android.widget.menu;

import android.view.View;

/**
 * One row of a popup menu: an icon, a title and the action run when the row is clicked.
 */
public class PopupMenuItem {
    public interface OnItemClickListener {
        void onItemClick(View view, PopupMenuItem item, int id);
    }

    public final int id;
    public final int iconId;
    public final String title;
    public final Object tag;
    public final OnItemClickListener listener;

    public PopupMenuItem(int id, int iconId, String title, Object tag, OnItemClickListener listener) {
        this.id = id;
        this.iconId = iconId;
        this.title = title;
        this.tag = tag;
        this.listener = listener;
    }
}
